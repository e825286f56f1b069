/*
 * Runs on the background executor and turns cheat groups into ToShareCheatBean entries. A group
 * with children becomes one bean holding its share-selected children, and a plain group becomes a
 * bean of its own code. Any parent group with fewer than two selected children stops the whole
 * share with a toast naming that group. The finished list goes to ShareCheatIntentTask on the main
 * thread.
 */
package app.share;

import android.app.Activity;

import com.norvinor.ToShareCheatBean;
import com.norvinor.library.App;
import com.norvinor.library.bean.CheatChildBean;
import com.norvinor.library.bean.CheatGroupBean;

import java.util.ArrayList;
import java.util.List;

import app.resource.StringIds;
import app.activityresult.ResultCallback;
import app.settings.ToastUtils;

class ShareCheatTask implements Runnable {
    final List groups;
    final Activity activity;
    final ResultCallback callback;

    ShareCheatTask(List groups, Activity activity, ResultCallback callback) {
        this.groups = groups;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList cheatCodes = new ArrayList();
        for (Object item : this.groups) {
            ToShareCheatBean shareCheatBean;
            // Every element of groups must be a CheatGroupBean, or this cast throws.
            CheatGroupBean group = (CheatGroupBean) item;
            if (group.haveChildren()) {
                List<ToShareCheatBean> children = new ArrayList<>();
                for (CheatChildBean cheat : group.getChildren()) {
                    if (cheat.isShareSelected()) {
                        children.add(new ToShareCheatBean(cheat.getDesc(), cheat.getCheatCode()));
                    }
                }

                // Example: three children with one selected gives size 1, so the toast shows and
                // nothing is shared, including groups already converted.
                if (children.size() < 2) {
                    ToastUtils.showMessage(App.getAppContext().getString(StringIds.emu_lib_share_cheat_group_item_no_2, group.getDesc()));
                    return;
                }
                // The last argument is the inverse of isCheckbox, so a non-checkbox group passes
                // true.
                shareCheatBean = new ToShareCheatBean(group.getDesc(), children, !group.isCheckbox());
            } else {

                shareCheatBean = new ToShareCheatBean(group.getDesc(), group.getCheatCode());
            }
            cheatCodes.add(shareCheatBean);
        }
        // The intent must start from the main thread, so the built list is posted there instead of
        // being used here.
        ShareManager.runOnMain(new ShareCheatIntentTask(this, cheatCodes));
    }
}

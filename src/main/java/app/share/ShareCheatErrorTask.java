/*
 * Shows a share-error tip dialog on the activity reached through the intent task's ShareCheatTask;
 * ShareCheatIntentTask passes it to ActivityResultHelper.startForResult together with the share
 * intent.
 */
package app.share;

import android.app.Activity;

import app.resource.StringIds;
import app.settings.DialogUtils;

class ShareCheatErrorTask implements Runnable {
    final ShareCheatIntentTask intentTask;

    ShareCheatErrorTask(ShareCheatIntentTask intentTask) {
        this.intentTask = intentTask;
    }

    @Override
    public void run() {
        final Activity activity = this.intentTask.task.activity;
        DialogUtils.showTip(activity, activity.getString(StringIds.emu_lib_share_cheat_error));
    }
}

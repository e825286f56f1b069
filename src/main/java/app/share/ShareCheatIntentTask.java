/*
 * Builds a VIEW intent for the market's cheat-sharing deep link and starts it for a result. The
 * intent carries the prepared cheat list, the channel name, the game id and the calling activity's
 * class name, and the call passes the task's callback and a ShareCheatErrorTask.
 */
package app.share;

import android.content.Intent;
import android.net.Uri;

import com.norvinor.library.EmulatorSettings;

import java.util.ArrayList;

import app.activityresult.ActivityResultHelper;

class ShareCheatIntentTask implements Runnable {
    final ShareCheatTask task;
    /**
     * The ToShareCheatBean list built by ShareCheatTask; an ArrayList goes through the
     * Serializable overload of putExtra, so its elements must be serializable.
     */
    final ArrayList cheatCodes;

    ShareCheatIntentTask(ShareCheatTask task, ArrayList cheatCodes) {
        this.task = task;
        this.cheatCodes = cheatCodes;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("appstore://market.example/shareCheatCodesV2"));
        intent.putExtra("cheat_codes", this.cheatCodes);
        intent.putExtra("name", EmulatorSettings.appChannel);
        intent.putExtra("id", EmulatorSettings.getGameId());
        intent.putExtra("back_activity", this.task.activity.getClass().getCanonicalName());
        ActivityResultHelper.startForResult(this.task.activity, intent, this.task.callback, new ShareCheatErrorTask(this));

    }
}

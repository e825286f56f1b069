/*
 * Starts an activity for a result without the caller overriding onActivityResult. Each call adds a
 * new headless ResultFragment to the activity. The fragment launches the intent once it is
 * attached and passes the outcome to the wrapped callback, and then the fragment is removed.
 * Request codes come from a shared static counter.
 */
package app.activityresult;

import android.app.Activity;
import android.content.Intent;

public class ActivityResultHelper {
    private static int sRequestCode = 0;

    /**
     * Hands out 1, 2, 3 and so on; after Integer.MAX_VALUE the next code is 1 again, so a code is
     * never zero or negative.
     */
    private static int nextRequestCode() {
        if (sRequestCode >= Integer.MAX_VALUE) {
            sRequestCode = 1;
        } else {
            sRequestCode++;
        }
        return sRequestCode;
    }

    public static void startForResult(Activity activity, Intent intent, ResultCallback callback) {
        startForResult(activity, intent, callback, null);
    }

    /**
     * onStartFailed runs when no activity can take the intent.
     */
    public static void startForResult(Activity activity, Intent intent, ResultCallback callback, Runnable onStartFailed) {
        if (activity == null) return;
        ResultFragment myFragment = new ResultFragment();
        // Both the launch-failure path and the result path remove the fragment, so it leaves the
        // activity whichever way the launch ends.
        myFragment.setOnStartFailed(() -> {
            if (onStartFailed != null) {
                onStartFailed.run();
            }
            activity.getFragmentManager().beginTransaction().remove(myFragment).commitAllowingStateLoss();
        });
        myFragment.setRequest(nextRequestCode(), intent, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (callback != null) {
                    callback.onResult(resultCode, data);
                }
                activity.getFragmentManager().beginTransaction().remove(myFragment).commitAllowingStateLoss();
            }
        });
        activity.getFragmentManager().beginTransaction().add(myFragment, ResultFragment.class.getSimpleName()).commitAllowingStateLoss();
    }
}

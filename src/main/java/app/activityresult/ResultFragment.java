/*
 * Headless fragment that holds one intent, request code and callback, all set before it is added.
 * It launches the intent for a result when first attached and passes only the matching result to
 * the callback. If no activity can handle the intent, a separate runnable runs instead of the
 * callback.
 */
package app.activityresult;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

/**
 * activity result callback with fragment
 */
public class ResultFragment extends Fragment {
    private int sRequestCode = -1;
    private Intent intent;
    private ResultCallback callback;
    /**
     * Both onAttach overloads can run for one attach, and a re-attach would run them again; this
     * flag keeps the launch to a single time.
     */
    private boolean started = false;
    private Runnable onStartFailed;

    public void setRequest(int requestCode, Intent intent, ResultCallback callback) {
        this.sRequestCode = requestCode;
        this.intent = intent;
        this.callback = callback;
    }

    public void setOnStartFailed(Runnable onStartFailed) {
        this.onStartFailed = onStartFailed;
    }

    private void launch() {
        try {
            startActivityForResult(intent, sRequestCode);
        } catch (ActivityNotFoundException e) {
            if (onStartFailed != null) {
                onStartFailed.run();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or results that arrive after onDetach has cleared the
        // callback, are ignored.
        if (requestCode == sRequestCode && callback != null) {
            callback.onResult(resultCode, data);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!started) {
            started = true;
            if (intent != null) {
                launch();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        intent = null;
        callback = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!started) {
            started = true;
            if (intent != null) {
                launch();
            }
        }
    }
}

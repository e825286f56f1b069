package app.settings;

import android.os.Looper;
import android.widget.Toast;

import com.norvinor.library.App;

/**
 * Toasts are always created and shown on the main thread. Off-main callers are posted to the main
 * handler.
 */
public class ToastUtils {

    /**
     * Only touched on the main thread. Each new toast cancels the previous one, so toasts replace
     * each other rather than queue.
     */
    private static Toast toast;

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void showResource(int i) {
        if (!isMainThread()) {
            App.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showResourceNow(i);
                }
            });
        } else {
            showResourceNow(i);
        }
    }

    public static void showMessage(CharSequence charSequence) {
        if (!isMainThread()) {
            App.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessageNow(charSequence);
                }
            });
        } else {
            showMessageNow(charSequence);
        }
    }

    private static void showResourceNow(int i) {
        Toast toast2 = toast;
        if (toast2 != null) {
            toast2.cancel();
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        toast = Toast.makeText(App.getAppContext(), i, 0);
        toast.show();
    }

    private static void showMessageNow(CharSequence charSequence) {
        Toast toast2 = toast;
        if (toast2 != null) {
            toast2.cancel();
        }
        toast = Toast.makeText(App.getAppContext(), charSequence, 0);
        toast.show();
    }
}

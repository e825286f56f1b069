/*
 * Shows short toasts from any thread. Calls made off the main looper are posted to App's main
 * handler, and one static Toast is cancelled before each new one, so rapid messages replace each
 * other instead of queueing.
 */
package app.settings;

import android.os.Looper;
import android.widget.Toast;

import com.norvinor.library.App;

public class ToastUtils {

    /**
     * Touched only on the main thread, because both show paths run there.
     */
    private static Toast toast;

    public static boolean isMainThread() {
        // True only when the current thread's looper is the main one; a thread with no looper gets
        // null and so false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void showResource(int resId) {
        if (!isMainThread()) {
            App.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showResourceNow(resId);
                }
            });
        } else {
            showResourceNow(resId);
        }
    }

    public static void showMessage(CharSequence message) {
        if (!isMainThread()) {
            App.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showMessageNow(message);
                }
            });
        } else {
            showMessageNow(message);
        }
    }

    private static void showResourceNow(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(App.getAppContext(), resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    private static void showMessageNow(CharSequence message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}

/*
 * Keeps the application given to init in a lazily built singleton; release uses it to reach the
 * input method manager and hide the soft keyboard for an activity's window.
 */
package helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keeps the application and lets a closing activity give back what the system still holds for
 * it.
 */
public class AppHelper {

    private Application application;

    private AppHelper() {
    }

    public static AppHelper getInstance() {
        return AppHelperHolder.instance;
    }

    public void init(Application application) {
        // Must run before release, which reads application without a null check.
        this.application = application;
    }

    /**
     * Hides the input method from the activity's window, so it no longer holds a view of it.
     */
    public void release(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null instead of creating a decor when the window has none yet, and
        // then nothing is hidden.
        View decorView = activity.getWindow().peekDecorView();
        if (inputMethodManager != null && decorView != null) {
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    private static class AppHelperHolder {

        static final AppHelper instance = new AppHelper();
    }
}

/*
 * Reports whether the activity's display has a cutout, choosing by SDK level between asking the
 * display and reading the decor view's root insets; the answer is worked out anew on each call and
 * not kept.
 */
package settings;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * 刘海屏判断
 */
public class CutoutUtils {

    /**
     * Static helper only; no instances.
     */
    private CutoutUtils() {
    }

    /**
     * True when the display has a cutout (API 28+). From API 29 the display says so itself; on
     * API 28 only an attached window's insets do, so before attaching that counts as none.
     */
    public static boolean hasCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return activity.getWindowManager().getDefaultDisplay().getCutout() != null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}

package settings;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏判断
 */
public class CutoutUtils {

    private CutoutUtils() {
    }

    /**
     * True when the activity's window reports a display cutout (API 28+). Before the decor view
     * is attached there are no insets yet, which counts as no cutout.
     */
    public static boolean hasCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null || activity.getWindow() == null) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}

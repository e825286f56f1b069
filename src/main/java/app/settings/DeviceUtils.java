/*
 * Answers layout questions from the application's resources. Screen sides are ordered by length
 * rather than by orientation. The file also converts dp to px, and gives orientation and tablet
 * checks in a Context form and an app-context form.
 */
package app.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.norvinor.library.App;

/**
 * Screen size and orientation of the device.
 */
public class DeviceUtils {

    /**
     * The long side of the screen in px, whatever the current orientation; the default on-screen
     * layouts take it as the landscape width.
     */
    public static int getScreenWidth() {
        // Max and min make the result independent of rotation; e.g. 1080x2400 held in portrait
        // gives width 2400 and height 1080.
        DisplayMetrics metrics = App.getAppContext().getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The short side of the screen in px.
     */
    public static int getScreenHeight() {
        DisplayMetrics metrics = App.getAppContext().getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Rounded to the nearest pixel, e.g. 8dp at density 2.75 gives 22.
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds halves up for positive values, e.g. 10dp at
        // density 1.55 is 15.5 and becomes 16.
        return (int) (dp * App.getAppContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        // Read from the current configuration, so the answer changes when the device rotates; an
        // undefined orientation counts as not landscape, hence portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape() {
        return isLandscape(App.getAppContext());
    }

    public static boolean isPortrait() {
        return !isLandscape();
    }

    /**
     * True when the screen is at least 600dp wide as currently held, so a phone turned to
     * landscape counts too and the pages lay out wide.
     */
    public static boolean isTablet(Context context) {
        // screenWidthDp follows the current orientation, so the same device can switch between
        // tablet and phone answers when rotated.
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isTablet() {
        return isTablet(App.getAppContext());
    }

    public static boolean isPhone() {
        return !isTablet();
    }
}

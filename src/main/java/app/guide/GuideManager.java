/*
 * Starts guide builders and counts how often each guide was shown, keyed by its label in a private
 * preferences file. shouldShow does not increment the count; setShownCount stores whatever count
 * the caller gives.
 */
package app.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norvinor.library.ui.widget.guide.core.GuideBuilder;

/**
 * 新手引导入口：每个引导有一个 label，记录已显示的次数，达到上限后不再显示。
 */
public class GuideManager {
    private static final String PREFS_NAME = "guide";

    private GuideManager() {
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    /**
     * True while the guide with this label has been shown fewer than maxCount times.
     */
    public static boolean shouldShow(Context context, String label, int maxCount) {
        // A label never stored counts as 0: with maxCount 3, counts 0 to 2 show the guide and 3
        // does not.
        return getShownCount(context, label) < maxCount;
    }

    public static int getShownCount(Context context, String label) {
        return prefs(context).getInt(label, 0);
    }

    public static void setShownCount(Context context, String label, int count) {
        prefs(context).edit().putInt(label, count).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // Using the application context gives the same preferences file from any activity.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

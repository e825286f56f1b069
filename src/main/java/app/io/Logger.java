/*
 * Gates logging on the static enabled flag: errors print their stack trace, skipping null
 * throwables, and verbose messages go to Android's Log.v.
 */
package app.io;

import android.util.Log;

public class Logger {

    private static boolean enabled = true;

    public static void logError(Throwable throwable) {
        if (enabled) {
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }

    public static void logVerbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }
}

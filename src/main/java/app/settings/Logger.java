/*
 * Writes to Android's log at debug, error or info level, but only while
 * EmulatorSettings.isCloudSyncEnabled returns true; the variants without a tag build one that
 * names the calling class, method and line.
 */
package app.settings;

import android.text.TextUtils;
import android.util.Log;

import com.norvinor.library.EmulatorSettings;

import java.util.Locale;

public class Logger {

    public static void debug(String message) {
        debugWithTag(callerTag(), message);
    }

    public static void debugWithTag(String tag, String message) {
        if (isEnabled()) {
            Log.d(tag, message);
        }
    }

    public static void error(String message) {
        errorWithTag(callerTag(), message);
    }

    public static void errorWithTag(String tag, String message) {
        if (isEnabled()) {
            Log.e(tag, message);
        }
    }

    // Builds a tag from the calling class, method and line number
    private static String callerTag() {
        // The fixed depth of 4 assumes callerTag is reached straight from debug, error or info;
        // reaching it through any other path reads the wrong frame.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String className = stackTraceElement.getClassName();
        String simpleClassName = className.substring(className.lastIndexOf(".") + 1);
        String tag = String.format(Locale.CHINA, "%s.%s(L:%d)", simpleClassName, stackTraceElement.getMethodName(), Integer.valueOf(stackTraceElement.getLineNumber()));
        // The literal is never empty, so every built tag gets the "simulator:" prefix, giving for
        // example "simulator:Foo.bar(L:12)".
        if (!TextUtils.isEmpty("simulator")) {
            return "simulator:" + tag;
        }
        return tag;
    }

    public static void info(String message) {
        infoWithTag(callerTag(), message);
    }

    public static void infoWithTag(String tag, String message) {
        if (isEnabled()) {
            Log.i(tag, message);
        }
    }

    private static boolean isEnabled() {
        return EmulatorSettings.isCloudSyncEnabled();
    }
}

package app.settings;

import android.text.TextUtils;
import android.util.Log;

import com.norvinor.library.EmulatorSettings;

import java.util.Locale;

/**
 * Every log call is dropped unless isEnabled() returns true.
 */
public class Logger {

    public static void debug(String str) {
        debugWithTag(callerTag(), str);
    }

    public static void debugWithTag(String str, String str2) {
        if (isEnabled()) {
            Log.d(str, str2);
        }
    }

    public static void error(String str) {
        errorWithTag(callerTag(), str);
    }

    public static void errorWithTag(String str, String str2) {
        if (isEnabled()) {
            Log.e(str, str2);
        }
    }

    // Builds a tag from the calling class, method and line number
    private static String callerTag() {
        // Index 4 depends on exact call depth, so callerTag must be called directly from debug,
        // info or error or the wrong frame is named.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        String className = stackTraceElement.getClassName();
        String substring = className.substring(className.lastIndexOf(".") + 1);
        // Example tag: "Foo.bar(L:42)".
        String format = String.format(Locale.CHINA, "%s.%s(L:%d)", substring, stackTraceElement.getMethodName(), Integer.valueOf(stackTraceElement.getLineNumber()));
        if (!TextUtils.isEmpty("simulator")) {
            return "simulator:" + format;
        }
        return format;
    }

    public static void info(String str) {
        infoWithTag(callerTag(), str);
    }

    public static void infoWithTag(String str, String str2) {
        if (isEnabled()) {
            Log.i(str, str2);
        }
    }

    private static boolean isEnabled() {
        return EmulatorSettings.isCloudSyncEnabled();
    }
}

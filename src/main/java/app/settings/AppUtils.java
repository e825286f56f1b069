/*
 * Static helpers that use the application context from App: read an installed package's version
 * code, trim a path to its bare file name, hide the soft keyboard, strip tabs and carriage
 * returns, and open a URL in an outside viewer, which falls back to a toast through ToastUtils
 * when that fails.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvinor.library.App;

import java.io.File;

import app.resource.StringIds;

public class AppUtils {

    /**
     * Returns -1 both for an empty or null package name and for a package the package manager does
     * not know, so callers cannot tell those cases apart.
     */
    public static int getVersionCode(String packageName) {
        int versionCode = -1;
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            PackageInfo packageInfo = App.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Examples: "/a/b.txt" gives "b", "/a.b/c" gives "c" because a dot before the last
     * separator is ignored, and "x.tar.gz" gives "x.tar".
     */
    public static String getFileNameWithoutExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dotIndex = path.lastIndexOf('.');
        int separatorIndex = path.lastIndexOf(File.separator);
        if (separatorIndex == -1) {
            return dotIndex == -1 ? path : path.substring(0, dotIndex);
        } else if (dotIndex != -1 && separatorIndex <= dotIndex) {
            return path.substring(separatorIndex + 1, dotIndex);
        } else {
            return path.substring(separatorIndex + 1);
        }
    }

    /**
     * The view is used only for its window token, so it must be non-null.
     */
    public static void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) App.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String removeTabsAndCarriageReturns(String text) {
        // Null or empty input is returned as given rather than converted.
        return TextUtils.isEmpty(text) ? text : text.replace("\t", "").replace("\r", "");
    }

    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The activity is started from the application context rather than from an Activity,
            // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showResource(StringIds.emu_lib_no_browser_tip);
        }
    }
}

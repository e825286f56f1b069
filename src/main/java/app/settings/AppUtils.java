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
     * Returns -1 for an empty name and also when the package is not installed.
     */
    public static int getVersionCode(String str) {
        boolean isEmpty = TextUtils.isEmpty(str);
        int i = -1;
        if (isEmpty) {
            return -1;
        }
        try {
            PackageInfo packageInfo = App.getAppContext().getPackageManager().getPackageInfo(str, 0);
            if (packageInfo != null) {
                i = packageInfo.versionCode;
            }
            return i;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 46 is '.'. Examples: "/a/b.txt" gives "b", "/a.b/c" gives "c" because a dot before the last
     * separator is ignored, and "x.tar.gz" gives "x.tar".
     */
    public static String getFileNameWithoutExtension(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        int lastIndexOf = str.lastIndexOf(46);
        int lastIndexOf2 = str.lastIndexOf(File.separator);
        if (lastIndexOf2 == -1) {
            return lastIndexOf == -1 ? str : str.substring(0, lastIndexOf);
        } else if (lastIndexOf != -1 && lastIndexOf2 <= lastIndexOf) {
            return str.substring(lastIndexOf2 + 1, lastIndexOf);
        } else {
            return str.substring(lastIndexOf2 + 1);
        }
    }

    public static void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) App.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String removeTabsAndCarriageReturns(String str) {
        // Null and empty input are returned unchanged.
        return TextUtils.isEmpty(str) ? str : str.replace("\t", "").replace("\r", "");
    }

    public static void openUrl(String str) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            // Required because the activity is started from the application context, not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showResource(StringIds.emu_lib_no_browser_tip);
        }
    }
}

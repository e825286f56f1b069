package app.io;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Helpers of the download port: the name a downloaded file gets, and delivery to the main thread.
 */
public class DownloadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The name from the Content-Disposition header, else the last segment of the URL's path, else
     * a name made from the current time.
     */
    public static String getFileName(Response response, String url) {
        String fileName = getHeaderFileName(response);
        if (TextUtils.isEmpty(fileName)) {
            fileName = getUrlFileName(url);
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "unknownfile_" + System.currentTimeMillis();
        }
        return fileName;
    }

    private static String getHeaderFileName(Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition == null) {
            return null;
        }
        int index = disposition.indexOf("filename=");
        if (index == -1) {
            return null;
        }
        return disposition.substring(index + "filename=".length()).replace("\"", "").trim();
    }

    private static String getUrlFileName(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        List<String> segments = httpUrl.pathSegments();
        return segments.get(segments.size() - 1);
    }

    /**
     * Runs the task on the main thread, after what is already queued there.
     */
    public static void runOnUiThread(Runnable task) {
        MAIN_HANDLER.post(task);
    }
}

/*
 * Turns a uri into a File by its scheme. A file uri maps straight to its path, and a content uri
 * is queried for the MediaStore DATA column. Any other scheme, a failed query or an empty path
 * ends in null.
 */
package app.settings;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norvinor.library.App;

import java.io.File;

public class UriUtils {

    /**
     * The file a file:// uri names, or the file behind a content:// uri whose provider gives its
     * path; null when the uri leads to no file path.
     */
    public static File toFile(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the DATA column is requested, so it sits at index 0; a provider without it
                // either throws, which is caught, or gives no usable value, and both lead to null.
                cursor = App.getAppContext().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (!TextUtils.isEmpty(path)) {
                        return new File(path);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the cursor on every path, including the early return
                // inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}

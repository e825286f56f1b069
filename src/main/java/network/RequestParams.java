/*
 * Collects the string and file fields for a request, which HttpClient turns into a form or
 * multipart body. A null value or a missing file removes the key instead of storing it, and a
 * later put for the same key replaces the earlier one.
 */
package network;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import android.text.TextUtils;

public class RequestParams {
    private Map<String, String> stringParams;
    private Map<String, FileParam> fileParams;

    public RequestParams() {
        this.stringParams = new HashMap<>();
        this.fileParams = new HashMap<>();
    }

    public Map<String, FileParam> getFileParams() {
        return fileParams;
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    /**
     * HttpClient uses this to choose a GET over a POST.
     */
    boolean hasNoParams() {
        return stringParams.isEmpty() && fileParams.isEmpty();
    }

    public void putLong(String key, long value) {
        putString(key, String.valueOf(value));
    }

    public void putFile(String key, File file, String contentType) {
        // A file that does not exist at the time of the call is treated as absent.
        if (file == null || !file.exists()) {
            fileParams.remove(key);
            return;
        }
        fileParams.put(key, new FileParam(file, contentType));
    }

    public void putString(String key, String value) {
        if (value == null) {
            stringParams.remove(key);
            return;
        }
        stringParams.put(key, value);
    }

    public static class FileParam {
        public File file;
        String contentType;

        FileParam(File file, String contentType) {
            this.file = file;
            // An empty content type falls back to "application/bytes", which HttpClient passes to
            // MediaType.parse for the part.
            if (TextUtils.isEmpty(contentType)) {
                this.contentType = "application/bytes";
            } else {
                this.contentType = contentType;
            }
        }
    }
}

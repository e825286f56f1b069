/*
 * Streams an OkHttp response body into a file and returns that file. A missing directory or file
 * name is filled in during parse, from external storage plus DOWNLOAD_DIR and from a name
 * DownloadUtils derives from the response and URL. These values are stored in the fields, so a
 * reused parser keeps them. An optional Callback2 listener gets progress updates, posted to the UI
 * thread after each chunk.
 */
package download;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import net.melsatia.Callback2;

import app.io.DownloadUtils;
import app.io.IoUtils;

import model.Progress;

public class FileResponseParser implements ResponseParser<File> {
    /**
     * 文件下载默认存储目录
     */
    public final static String DOWNLOAD_DIR = File.separator + "download" + File.separator;

    private String saveDir, fileName;
    private Callback2<File> listener;

    public FileResponseParser(String saveDir, String fileName) {
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public File parse(Response response) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        String url = response.request().url().toString();

        if (TextUtils.isEmpty(saveDir)) {
            saveDir = Environment.getExternalStorageDirectory() + DOWNLOAD_DIR;
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = DownloadUtils.getFileName(response, url);
        }

        File dir = new File(saveDir);
        IoUtils.ensureDirectory(dir);
        File file = new File(dir, fileName);
        // Canonical paths resolve ".." and symbolic links, so a name such as "../x" that resolves
        // outside saveDir throws instead of being written.
        if (!isInsideDirectory(dir, file)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // Any file or directory already at the target is removed before writing.
        IoUtils.deleteRecursively(file);
        try {
            ResponseBody body = response.body();
            // A null body returns null after the old target has already been deleted, and no new
            // file is created.
            if (body == null) {
                return null;
            }
            is = body.byteStream();
            final Progress progress = new Progress();
            progress.totalSize = body.contentLength();
            progress.fileName = fileName;
            progress.filePath = file.getAbsolutePath();
            progress.status = 2;
            progress.url = url;
            progress.tag = url;

            fos = new FileOutputStream(file);
            // The buffer holds 8 << 10 = 8192 bytes.
            byte[] bytes = new byte[8 << 10];
            int len;
            while (true) {
                len = is.read(bytes);
                if (len == -1) {
                    break;
                }
                fos.write(bytes, 0, len);
                // Progress is only computed when a listener is set.
                if (this.listener == null) {
                    continue;
                }
                Progress.update(progress, len, new Progress.OnUpdateListener() {
                    @Override
                    public void onUpdate(Progress progress) {
                        notifyProgress(progress);
                    }
                });
            }
            fos.flush();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(fos);
        }
        return file;
    }

    /**
     * Appending the separator stops a sibling such as "/data/dl2" from passing as inside
     * "/data/dl".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private void notifyProgress(final Progress progress) {
        DownloadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the listener field when the posted task runs on the UI thread, not when
                // the task is posted.
                listener.onDownloadProgress(progress);
            }
        });
    }

    public void setListener(Callback2<File> listener) {
        this.listener = listener;
    }
}

/*
 * Loads font data into read-only memory-mapped ByteBuffers, either from a raw resource or from a
 * content Uri. Resource bytes are first copied into a uniquely named file in the cache directory,
 * which is mapped and then deleted. A Uri is mapped straight from the file descriptor that the
 * content resolver opens. I/O failures give a null return, and they are logged only when copying.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FontLoader {
    /**
     * Accepts null and swallows an IOException from close, so finally blocks can close streams
     * that were never opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Returns null when no temp file can be created or the copy fails; the finally block deletes
     * the temp file after every attempt, including a successful mapping.
     */
    public static ByteBuffer loadFromResource(Context context, Resources resources, int resourceId) {
        File tmpFile = createTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!copyResourceToFile(tmpFile, resources, resourceId)) {
                return null;
            }
            return mapFileToBuffer(tmpFile);
        } finally {
            tmpFile.delete();
        }
    }

    public static boolean copyResourceToFile(File file, Resources resources, int resourceId) {
        InputStream is = null;
        try {
            is = resources.openRawResource(resourceId);
            return copyStreamToFile(file, is);
        } finally {
            closeQuietly(is);
        }
    }

    public static boolean copyStreamToFile(File file, InputStream is) {
        // Disk writes are allowed on this thread during the copy so StrictMode does not flag them;
        // the finally block restores the previous policy.
        StrictMode.ThreadPolicy prevPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream fos = null;
        try {
            // false truncates any existing contents rather than appending to them.
            fos = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = is.read(buffer)) != -1) {
                fos.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(fos);
            StrictMode.setThreadPolicy(prevPolicy);
        }
    }

    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Names look like .font<pid>-<tid>-<i>. createNewFile fails when the name already exists,
        // so suffixes 0 to 99 are tried before the method gives up with null.
        String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        for (int i = 0; i < 100; ++i) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
            }
        }
        return null;
    }

    public static java.nio.ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // The descriptor and the stream are closed on return, but the mapping made from the
        // channel stays valid after the channel closes. A null descriptor or an IOException gives
        // null.
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "r", cancellationSignal)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = fis.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static java.nio.ByteBuffer mapFileToBuffer(File file) {
        try (FileInputStream fis = new FileInputStream(file)) {
            FileChannel channel = fis.getChannel();
            long size = channel.size();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Static helpers for streams and files: closing without throwing, creating or clearing
 * directories, reading a stream into memory, and Java object serialization to and from byte
 * arrays. copy is the loop that readAllBytes builds on. serialize and deserialize release their
 * streams through closeQuietly in finally blocks. Failures in those two are logged through Logger
 * and returned as null instead of thrown.
 */
package app.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class IoUtils {
    /**
     * Null is ignored. Any exception from close, checked or unchecked, is logged and swallowed, so
     * a caller's finally block cannot replace the caller's own result or exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Returns true at once if dir is already a directory. A plain file at that path is deleted
     * first without checking the result, so mkdirs can then fail and return false. mkdirs also
     * creates missing parent directories.
     */
    public static boolean ensureDirectory(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return true;
            }
            // 可能是同名文件，不管怎么样，先删了再说
            dir.delete();
        }
        return dir.mkdirs();
    }

    /**
     * Children are deleted depth first before their directory, because a non-empty directory
     * cannot be deleted. The result is always true whatever the delete calls report, and a null or
     * missing path does nothing.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
            } else if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                // listFiles returns null on an I/O error, and the directory delete is still
                // attempted then.
                if (files != null) {
                    for (File file : files) {
                        deleteRecursively(file);
                    }
                }
                dir.delete();
            }
        }
        return true;
    }

    /**
     * Reads until end of stream but does not close is; the caller keeps ownership of it.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        copy(is, outputStream);
        outputStream.close();
        return outputStream.toByteArray();
    }

    /**
     * Returns null when writing fails, for example when the object graph holds something not
     * Serializable. The flush before toByteArray pushes buffered block data into bytes.
     */
    public static byte[] serialize(Object object) {
        ByteArrayOutputStream bytes = null;
        ObjectOutputStream oos = null;
        try {
            bytes = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bytes);
            oos.writeObject(object);
            oos.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            Logger.logError(e);
        } finally {
            closeQuietly(oos);
            closeQuietly(bytes);
        }
        return null;
    }

    /**
     * Null input, a corrupt stream and an unknown class all give null. A serialized null also
     * gives null, so a null result doesn't by itself show an error.
     */
    public static Object deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            bais = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            closeQuietly(ois);
            closeQuietly(bais);
        }
        return null;
    }

    /**
     * read may fill less than the 4096-byte buffer, so only n bytes are written each pass. Neither
     * stream is flushed or closed here.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buf = new byte[4096];
        int n;
        while ((n = inputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, n);
        }
    }
}

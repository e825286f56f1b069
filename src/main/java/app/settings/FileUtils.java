/*
 * Static file helpers that mostly report failure by their return value instead of throwing: a null
 * text, false from copies and deletes, an empty MD5 or an empty list. All byte streaming goes
 * through copy with an 8 KB buffer. Every zip archive is opened with GBK for entry names. The
 * public unzip and extract variants all lead into one private unzip, which first measures the
 * total with getArchiveSize and then writes entry by entry, reporting progress.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norvinor.library.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.resource.RomUtils;

/**
 * File helpers: text, copies, deletion, listing, zip archives (entry names in GBK), MD5.
 */
public class FileUtils {

    /**
     * Progress of an unzip: bytes written, total uncompressed bytes and the percentage.
     */
    public interface OnProgressListener {
        /**
         * Called on the unzipping thread after each written entry, not per buffer; percent is done
         * * 100 / total, or 100 when total is 0.
         */
        void onProgress(long current, long total, int percent);
    }

    /**
     * The entry-name charset for every ZipFile opened here, so names stored in that encoding
     * decode correctly.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * The whole file as UTF-8 text; null when it can't be read (e.g. it doesn't exist).
     */
    public static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is buffered in memory before decoding, so a large file costs its full
            // size in RAM.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readText(String path) {
        return readText(new File(path));
    }

    /**
     * Replaces the file's content, making its folder first.
     */
    public static void writeText(File file, String text) {
        // getParentFile is null for a bare file name, and createDir ignores null.
        createDir(file.getParentFile());
        try (OutputStream out = new FileOutputStream(file)) {
            // FileOutputStream truncates any existing content before the write; errors are only
            // printed, so callers can't tell whether the write happened.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeText(String path, String text) {
        writeText(new File(path), text);
    }

    public static void createDir(File dir) {
        if (dir != null && !dir.exists()) {
            // The result of mkdirs is not checked; a failure shows up later, when the file is
            // opened.
            dir.mkdirs();
        }
    }

    public static void createFile(File file) throws IOException {
        createDir(file.getParentFile());
        if (!file.exists()) {
            // createNewFile creates only when the file is absent, so the exists check just skips a
            // needless call.
            file.createNewFile();
        }
    }

    /**
     * Makes sure the file can be written to: its folder and the file exist afterwards.
     */
    public static boolean isSupportedFile(File file) {
        try {
            createFile(file);
            // false when a folder already sits at this path, because createFile then does nothing.
            return file.isFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(File source, File target) {
        // The target is created or truncated; a missing source makes FileInputStream throw, which
        // gives false, and try-with-resources closes both streams.
        createDir(target.getParentFile());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads to the end of the stream and returns the byte count, which unzip adds up for its
     * progress; neither stream is closed here.
     */
    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long count = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Copies an asset into the folder under the asset's own name. An existing file is kept unless
     * overwrite is set. Gives the copy's path, or null when the asset can't be copied.
     */
    public static String copyAsset(String assetName, String dir, boolean overwrite) {
        File target = new File(dir, assetName);
        // Checked before the asset is opened, so an existing file is returned even if no asset has
        // that name.
        if (target.exists() && !overwrite) {
            return target.getAbsolutePath();
        }
        createDir(target.getParentFile());
        // A folder inside assetName becomes a subfolder under dir, since target is built from the
        // same name.
        try (InputStream in = App.getAppContext().getAssets().open(assetName); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes a file or a whole folder. True when nothing is left at the path, also when there
     * was nothing.
     */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file or a missing path, so the recursion only goes into
        // folders; children go first because only an empty folder can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
        // If a child can't be deleted, its folder stays too, and the result is false.
        return !file.exists();
    }

    public static boolean deletePath(String path) {
        return deleteFile(new File(path));
    }

    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file or on error; for a folder its value is
        // unspecified.
        return new File(path).length();
    }

    /**
     * The entries of the folder that pass the filter (all when it is null), sorted by the
     * comparator (folder order when it is null); empty when the folder can't be listed.
     */
    public static List<File> listFiles(File dir, FileFilter filter, Comparator<File> comparator) {
        // File.listFiles applies the filter; it returns null for a non-folder or on an I/O error,
        // which becomes the empty list.
        File[] files = dir.listFiles(filter);
        if (files == null) {
            return new ArrayList<>();
        }
        // Copied into an ArrayList so the result can be sorted and changed by the caller.
        List<File> list = new ArrayList<>(Arrays.asList(files));
        if (comparator != null) {
            Collections.sort(list, comparator);
        }
        return list;
    }

    /**
     * Upper-case hex MD5 of the file's content; "" when it can't be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // Streams in 8 KB chunks, so memory use stays flat for any file size.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return app.files.FileUtils.bytesToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decodes the picture scaled down by a power of two while both sides stay at least the
     * requested size, e.g. 800x480 for 200x120 is read at a quarter. Null when it can't be read.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while the next halving still meets both sizes; for 800x480 and 200x120, 400/240
        // gives 2, 200/120 gives 4, then 100 is under 200 and the loop stops.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        // Must be reset, or the second decode would again skip the pixels and return null.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A copy through serialization, so nothing is shared with the original; null if it fails.
     */
    public static <T extends Serializable> T deepCopy(T object) {
        // Every object in the graph must be Serializable; one that isn't throws
        // NotSerializableException, an IOException, so null is returned.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the object stream flushes it before the bytes are read back, which is why it
            // has its own try block.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                // An unchecked cast; the object read back has the same class as the one written.
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The sum of the entries' uncompressed sizes; 0 when it is no readable zip.
     */
    public static long getArchiveSize(String zipPath) {
        long size = 0;
        try (ZipFile zipFile = new ZipFile(new File(zipPath), GBK)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                // getSize is -1 when an entry's size is unknown; max keeps such entries from
                // lowering the sum.
                size += Math.max(0, entries.nextElement().getSize());
            }
        } catch (IOException e) {
            // If reading fails part way, the partial sum collected so far is returned.
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Unpacks the zip into the folder; existing files are kept unless overwrite is set.
     */
    public static void unzip(String zipPath, String toDir, boolean overwrite) throws IOException {
        unzip(zipPath, toDir, overwrite, false, null);
    }

    /**
     * Unpacks the archive into a folder beside it named after it ("a/game.zip" into "a/game")
     * and gives that folder, or null when the archive can't be read.
     */
    public static String unzip(String zipPath, OnProgressListener listener) {
        String toDir = zipPath.substring(0, zipPath.length() - RomUtils.getFileExtension(zipPath).length());
        try {
            // Always overwrites and keeps the entries' folders.
            unzip(zipPath, toDir, true, false, listener);
            return toDir;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unpacks a .zip into its own folder and gives the files written (flatten drops the entries'
     * folders); anything else is given back as it is, as is an archive that can't be read.
     */
    public static List<String> extract(String path, boolean deleteArchive, boolean overwrite, boolean flatten, OnProgressListener listener) {
        // The check ignores case, so ".ZIP" counts as well.
        if (!path.toLowerCase().endsWith(".zip")) {
            return Collections.singletonList(path);
        }
        try {
            // The target is the folder holding the archive, so the entries land beside it.
            List<String> files = unzip(path, new File(path).getParent(), overwrite, flatten, listener);
            if (deleteArchive) {
                // Deleted only after a successful unzip; the result of delete is not checked.
                new File(path).delete();
            }
            return files;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the caller gets the archive path back, as for a file that isn't a zip.
            return Collections.singletonList(path);
        }
    }

    /**
     * Entries whose path would leave the folder ("../x") are skipped.
     */
    private static List<String> unzip(String zipPath, String toDir, boolean overwrite, boolean flatten, OnProgressListener listener) throws IOException {
        List<String> files = new ArrayList<>();
        // The archive is opened twice: once here for the total, and again below for the entries.
        long total = getArchiveSize(zipPath);
        long done = 0;
        // The canonical form resolves ".." and links; the trailing separator stops a sibling such
        // as "/data/game2" from matching base "/data/game".
        String base = new File(toDir).getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(new File(zipPath), GBK)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Folder entries are skipped; folders are made as needed from each file's parent.
                if (entry.isDirectory()) {
                    continue;
                }
                // Flattening keeps only the last name part, so files with the same name in
                // different folders go to one target, and the later entry wins when overwrite is
                // set.
                String name = flatten ? new File(entry.getName()).getName() : entry.getName();
                File target = new File(toDir, name);
                // E.g. toDir "/d" and entry "../x" resolve to "/x", which lacks the "/d/" prefix,
                // so the entry is skipped.
                if (!target.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                // An existing file that is kept is not rewritten and adds nothing to done, but it
                // is still listed in the result.
                if (overwrite || !target.exists()) {
                    createDir(target.getParentFile());
                    try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        done += copy(in, out);
                    }
                    if (listener != null) {
                        // Long arithmetic before the int cast, e.g. done 3,000 of total 8,000
                        // gives 37.
                        listener.onProgress(done, total, total == 0 ? 100 : (int) (done * 100 / total));
                    }
                }
                files.add(target.getAbsolutePath());
            }
        }
        return files;
    }
}

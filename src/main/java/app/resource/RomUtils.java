/*
 * Helpers for locating and identifying game ROMs and the emulator's files on external storage.
 * Path getters build fixed directory strings from getCitraDir or
 * Environment.getExternalStorageDirectory. resolveTitleId finds a title id by trying, in order, a
 * stored setting, a cache file beside the ROM, the ROM's header bytes and finally the parent
 * folder name. Header reading scans the data as hex for a fixed marker and reverses the byte order
 * of eight bytes at a fixed offset from it; for zip archives the supported ROM entries are tried
 * largest first. importTempTitleFiles only finds files after hasTitleFileInZip has unzipped into
 * the shared temporary folder, and clearTempUnzipDir removes that folder.
 */
package app.resource;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import app.settings.ToastUtils;
import app.files.FileUtils;
import app.files.ZipUtils;
import app.share.ShareManager;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class RomUtils {

    /**
     * Uses characters 6 to 13 of titleId as a folder name, so "0004000000ABCDEF" gives "0000ABCD".
     * An id shorter than 14 characters returns "". A null id throws NullPointerException, since
     * only the index exception is caught.
     */
    public static String getExtDataPath(String titleId) {
        try {
            return Environment.getExternalStorageDirectory() + "/citra-emu/sdmc/Nintendo 3DS/00000000000000000000000000000000/00000000000000000000000000000000/extdata/00000000/" + titleId.substring(6, 14) + "/user/";
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getStatesDir() {
        return getCitraDir() + "/states";
    }


    public static String getTitleDir() {
        return getCitraDir() + "/nand/00000000000000000000000000000000/title";
    }

    /**
     * Case-insensitive suffix check, so "Game.3DS" matches ".3ds". A null path throws.
     */
    public static boolean isSupportedRom(String path) {
        path = path.toLowerCase();
        return path.endsWith(".cci")
                || path.endsWith(".3ds")
                || path.endsWith(".elf")
                || path.endsWith(".cxi")
                || path.endsWith(".app")
                || path.endsWith(".3dsx")
                || path.endsWith(".cia");
    }

    /**
     * Accepts only non-empty ids that start with one of three fixed eight-character prefixes.
     * Callers use it to reject everything else, including the "" returned by failed reads.
     */
    public static boolean isGameTitleId(String titleId) {
        return !TextUtils.isEmpty(titleId) && (
                titleId.startsWith("00040000")
                        || titleId.startsWith("00040010")
                        || titleId.startsWith("00040030")
        );
    }

    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Unzips the whole archive into the shared temporary folder, then looks for titleFileName
     * inside the first title folder listed. An IOException during unzip is only logged, so the
     * check still runs on whatever the folder holds at that point.
     */
    public static boolean hasTitleFileInZip(String zipPath, String titleFileName) {
        String unzipPath = Environment.getExternalStorageDirectory() + "/citra-emu/.unzip_temporary/";
        File unzipTempFile = new File(unzipPath);
        if (!unzipTempFile.exists()) {
            unzipTempFile.mkdirs();
        }
        try {
            ZipUtils.unzip(zipPath, unzipPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String titleDir = unzipPath + "sdmc/Nintendo 3DS/00000000000000000000000000000000/00000000000000000000000000000000/title/";
        if (!new File(titleDir).exists()) {
            return false;
        }
        List<String> list = FileUtils.listFileNames(titleDir);
        if (list.size() == 0) {
            return false;
        }
        // only the first title folder is checked
        String folderName = list.get(0);
        String path = titleDir + folderName + "/" + titleFileName;
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Orders entries largest first. With a left size of 10 and a right size of 30 the result is
     * 20, which is positive, so left sorts after right.
     */
    private static int compareEntriesBySize(ZipEntry left, ZipEntry right) {
        return (int) (right.getSize() - left.getSize());
    }


    /**
     * Copies the dir subfolder of every title folder in the temporary unzip area to the same place
     * under the real sdmc title tree. Title folders that lack dir are skipped. If the unzip area
     * is missing, it shows an error toast and returns.
     */
    public static void importTempTitleFiles(String dir) {
        String sourcePath = Environment.getExternalStorageDirectory() + "/citra-emu/.unzip_temporary/sdmc/Nintendo 3DS/00000000000000000000000000000000/00000000000000000000000000000000/title/";
        String targetPath = Environment.getExternalStorageDirectory() + "/citra-emu/sdmc/Nintendo 3DS/00000000000000000000000000000000/00000000000000000000000000000000/title/";
        if (!new File(sourcePath).exists()) {
            ToastUtils.showMessage("未知错误，请重新选择文件");
            return;
        }
        List<String> list = FileUtils.listFileNames(sourcePath);
        for (String folderName : list) {
            String path = sourcePath + folderName + "/" + dir;
            String targetFolderPath = targetPath + folderName + "/" + dir;
            File file = new File(path);
            if (file.exists()) {
                FileUtils.copyDirectory(path, targetFolderPath);
            }
        }
    }

    /**
     * Writes romName into the cache file beside the ROM, which resolveTitleId later reads back. An
     * empty or null name writes nothing.
     */
    public static void saveRomNameCache(File romFile, String romName) {
        if (TextUtils.isEmpty(romName)) {
            return;
        }
        File cacheFile = getRomNameCacheFile(romFile);
        app.settings.FileUtils.writeText(cacheFile, romName);
    }

    /**
     * Font 1 selects the ACG archive; any other value selects the INIT archive.
     */
    public static boolean installFontByType(int font) {
        return installFont(font == 1);
    }

    /**
     * Copies the chosen font zip from assets into the emulator directory, unzips it there and
     * deletes the zip. Returns false when the copy yields no path or when unzipping fails; in the
     * failure case the copied zip is not deleted.
     */
    public static boolean installFont(boolean acg) {
        String fontName = acg ? "Font_ACG.zip" : "Font_INIT.zip";
        String path = app.settings.FileUtils.copyAsset(fontName, getCitraDir(), true);
        boolean result = false;
        if (path != null) {
            try {
                app.settings.FileUtils.unzip(path, getCitraDir(), true);
                new File(path).delete();
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    /**
     * Deletes the temporary unzip folder that hasTitleFileInZip fills and importTempTitleFiles
     * reads.
     */
    public static void clearTempUnzipDir() {
        String unzipPath = Environment.getExternalStorageDirectory() + "/citra-emu/.unzip_temporary/";
        FileUtils.deleteDirectory(new File(unzipPath));
    }

    /**
     * Cuts hex from the first marker and keeps hex characters 16 to 31, which are the eight bytes
     * starting eight bytes after the marker begins. It then emits them last byte first, so
     * "AABBCCDDEEFF0011" becomes "1100FFEEDDCCBBAA". The input must contain the marker with at
     * least 32 hex characters from its start, or substring throws. The marker match is
     * case-sensitive, so it depends on bytesToHex producing the same case.
     */
    private static String reverseByteOrderHex(String hex) {
        hex = hex.substring(hex.indexOf("4E434348"));
        hex = hex.substring(16, 32);
        String result = "";
        int i = 8;
        while (i > 0) {
            String lastByte = hex.substring(hex.length() - 2);
            result += lastByte;
            hex = hex.substring(0, hex.length() - 2);
            i--;
        }
        return result;
    }

    public static String getSysDataDir() {
        return getCitraDir() + "/sysdata";
    }

    /**
     * /storage/emulated/0/citra-emu/sdmc/Nintendo 3DS/00000000000000000000000000000000/00000000000000000000000000000000/title
     */
    public static String getTitleDirOnSdcard() {
        return getSdmcDir() + "/Nintendo 3DS/00000000000000000000000000000000/00000000000000000000000000000000/title";
    }

    /**
     * /storage/emulated/0/citra-emu/sdmc/Nintendo 3DS/00000000000000000000000000000000/00000000000000000000000000000000/title/00040000/00001f00/data/
     */
    public static String getGameDataDir(String titleId) {
        // Always uses the "00040000" folder plus the part of titleId after its first eight
        // characters, whatever the id's own prefix is.
        return Environment.getExternalStorageDirectory() + "/citra-emu/sdmc/Nintendo 3DS/00000000000000000000000000000000/00000000000000000000000000000000/title/00040000/" + stripTitleIdPrefix(titleId) + "/data/";
    }

    public static String getGameContentDir(String titleId) {
        // Same layout as getGameDataDir but ends in the content folder and is built from
        // getCitraDir.
        return getCitraDir() + "/sdmc/Nintendo 3DS/00000000000000000000000000000000/00000000000000000000000000000000/title/00040000/" + stripTitleIdPrefix(titleId) + "/content/";
    }

    public static String getConfigDir() {
        return getCitraDir() + "/config";
    }

    /**
     * /config/config-25game.ini
     */
    public static String getGameConfigIniPath() {
        return getConfigDir() + "/config-25game.ini";
    }


    public static String getCitraDir() {
        return Environment.getExternalStorageDirectory() + "/citra-emu";
    }

    /**
     * Returns 0 when storage is not mounted, because getExternalStoragePath then returns "".
     */
    public static long getAvailableStorageBytes() {
        String externalStoragePath = getExternalStoragePath();
        return getAvailableBytes(externalStoragePath);
    }

    /**
     * Free space is block size times available blocks. From API 18 the long getters are used,
     * before that the int getters. Both results are held in long variables, so the product is
     * computed in long.
     */
    public static long getAvailableBytes(String externalStoragePath) {
        if (TextUtils.isEmpty(externalStoragePath)) {
            return 0;
        }
        StatFs statFs = new StatFs(externalStoragePath);
        long blockSize;
        long availableBlocks;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }
        return blockSize * availableBlocks;
    }

    public static String getExternalStoragePath() {
        if (isStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return "";
    }

    public static String getFileExtension(String romPath) {
        // Returns the extension with its dot, so "game.3ds" gives ".3ds". A string with no dot, or
        // whose only dot is its first character such as ".nomedia", gives "".
        int index = romPath.lastIndexOf('.');
        if (index > 0) {
            return romPath.substring(index);
        }
        return "";
    }

    /**
     * @param path 是3ds rom文件 或者直接就是zip文件
     */
    public static String readTitleId(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Zip detection uses only the lowercase ".zip" suffix; a ".ZIP" path takes the plain-file
        // branch.
        if (path.endsWith(".zip")) {
            ZipFile zipFile = null;
            try {
                // Entry names are decoded as GBK before being tested by isSupportedRom.
                zipFile = new ZipFile(path, "GBK");
                Enumeration<ZipEntry> entries = zipFile.getEntries();
                List<ZipEntry> appEntries = new ArrayList<>();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (!RomUtils.isSupportedRom(entry.getName())) {
                        continue;
                    }
                    appEntries.add(entry);
                }
                if (appEntries.isEmpty()) {
                    return "";
                }

                // Largest entries are tried first, and the first entry whose header yields a game
                // title id wins.
                Collections.sort(appEntries, RomUtils::compareEntriesBySize);

                for (ZipEntry appEntry : appEntries) {
                    BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(appEntry));
                    String titleId = readTitleIdFromStream(in);
                    if (RomUtils.isGameTitleId(titleId)) {
                        return titleId;
                    }
                }
                // No supported entry produced a valid id.
                return "";
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                // For a plain ROM file only its own header is read; any result that fails
                // isGameTitleId ends as "".
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
                String titleId = readTitleIdFromStream(in);
                if (RomUtils.isGameTitleId(titleId)) {
                    return titleId;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * Reads 1024-byte chunks, converts each whole buffer to hex and searches it for the marker. If
     * the marker sits too close to the end of a chunk, the chunk is kept and the next one is
     * appended before parsing. For example, a marker at hex index 2030 of 2048 fails because 2030
     * + 32 exceeds 2048. Returns "" at end of stream, and rethrows read errors after logging them.
     */
    public static String readTitleIdFromStream(BufferedInputStream in) throws IOException {
        try {
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            String leftStr = "";
            boolean isFindLeft = false;
            while (-1 != in.read(buffer, 0, bufferSize)) {
                String hex = FileUtils.bytesToHex(buffer);
                if (!isFindLeft) {
                    if (hex.contains("4E434348")) {
                        if (hex.indexOf("4E434348") + 32 > hex.length()) {
                            isFindLeft = true;
                            leftStr = hex;
                            // 读到边界怎么办, 下一次读
                            continue;
                        } else {
                            String titleId = reverseByteOrderHex(hex);
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return titleId;
                        }
                    }
                } else {
                    // This branch runs on the chunk after a boundary hit. The joined hex now has
                    // enough characters past the marker, and reverseByteOrderHex searches it from
                    // the first marker again.
                    leftStr += hex;
                    String titleId = reverseByteOrderHex(leftStr);
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return titleId;
                }
            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Paths under the emulator directory take the folders between "title/" and "/content" with
     * slashes removed, so ".../title/00040000/00ABCDEF/content/a.app" gives "0004000000ABCDEF".
     * Paths under the share root, or containing the second fixed fragment, use the parent folder
     * name. Any other path is read from the file header.
     */
    public static String getTitleIdFromPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        if (filePath.contains("citra-emu")) {
            int titleIndex = filePath.indexOf("title/");
            int contentIndex = filePath.indexOf("/content");
            if (titleIndex == -1 || contentIndex == -1) {
                return "";
            }
            return filePath.substring(titleIndex + 6, contentIndex).replace("/", "");
        }
        if (filePath.contains(ShareManager.ensureRootDir()) || filePath.contains("com.norvinor.market")) {
            return new File(filePath).getParentFile().getName();
        }
        return readTitleId(filePath);
    }

    /**
     * Drops the first eight characters, so "0004000000ABCDEF" gives "00ABCDEF". An id of exactly
     * eight characters gives "", and a shorter id is returned unchanged.
     */
    public static String stripTitleIdPrefix(String titleId) {
        try {
            return titleId.substring(8);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return titleId;
    }

    public static String getMiiFlagPath() {
        return getCitraDir() + "/MiiFlag.txt";
    }

    /**
     * 获取应用ID, 带缓存
     */
    public static String resolveTitleId(String romPath) {
        // Tries four sources in order and returns the first that passes isGameTitleId. The sources
        // are the game_file_path_ setting keyed by romPath, the cache file beside the ROM, the ROM
        // header (only if the file exists) and the parent folder name. Returns null, not "", when
        // none matches or romPath is empty.
        if (TextUtils.isEmpty(romPath)) {
            return null;
        }
        String titleId = AppSettings.getInstance().getGameFilePath(romPath);
        if (RomUtils.isGameTitleId(titleId)) {
            return titleId;
        }

        File romFile = new File(romPath);
        File cacheFile = getRomNameCacheFile(romFile);
        if (cacheFile.exists()) {
            titleId = readRomNameCache(cacheFile);
            if (RomUtils.isGameTitleId(titleId)) {
                return titleId;
            }
        }
        if (romFile.exists()) {
            titleId = RomUtils.readTitleId(romPath);
            if (RomUtils.isGameTitleId(titleId)) {
                return titleId;
            }
        }
        titleId = getParentDirName(romFile);
        if (RomUtils.isGameTitleId(titleId)) {
            return titleId;
        }
        return null;
    }

    public static File getRomNameCacheFile(File romFile) {
        // The cache file sits in the ROM's folder, so all ROMs in one folder share the same file.
        // When there is no parent, the name resolves against the working directory.
        File dir = romFile.getParentFile();
        return new File(dir, ".romNameCache.aiwu");
    }

    public static String getParentDirName(File romFile) {
        File parentFile = romFile.getParentFile();
        if (parentFile == null) {
            return "";
        }
        return parentFile.getName();
    }

    /**
     * Returns the cached text, or "" when the file is missing or empty. The text may be a ROM name
     * rather than a title id, so callers check it before using it.
     */
    public static String readRomNameCache(File cacheFile) {
        if (!cacheFile.exists()) {
            return "";
        }
        String romNameOrTitleId = app.settings.FileUtils.readText(cacheFile);
        if (TextUtils.isEmpty(romNameOrTitleId)) {
            return "";
        }
        return romNameOrTitleId;
    }

    public static String getSdmcDir() {
        return getCitraDir() + "/sdmc";
    }

}

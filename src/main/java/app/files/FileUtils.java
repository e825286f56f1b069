/*
 * Static helpers for local files: hex-encoding a byte array, recursively copying or deleting a
 * directory tree, and listing the entry names in a folder. The methods share no state and can be
 * called in any order, and copyDirectory reports failure through a toast instead of throwing.
 */
package app.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.settings.ToastUtils;

public class FileUtils {
    /**
     * Each byte is shifted into the range 0..255 and written as two uppercase hex digits, so -1
     * becomes 255 and then "FF", and 10 becomes "0A"; an empty array gives an empty string.
     */
    public static final String  bytesToHex(byte[] bytes ) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital).toUpperCase());
        }
        return md5str.toString();
    }


    /**
     * 复制文件夹里面的文件
     *
     * @param source 源文件地址
     * @param makeTo 目标文件地址
     */
    public static void copyDirectory(String source, String makeTo) {
        try {
            new File(makeTo).mkdirs();
            File file;
            // If source is not a readable directory, list() yields null and the loop throws, so
            // the catch below shows the toast, and any files already copied stay in place.
            String[] paths = new File(source).list();
            for (int i = 0; i < paths.length; i++) {
                if (source.endsWith(File.separator)) {
                    file = new File(source + paths[i]);
                } else {
                    file = new File(source + File.separator + paths[i]);
                }
                if (file.isFile()) {
                    FileInputStream input = new FileInputStream(file);
                    FileOutputStream output = new FileOutputStream(makeTo + "/" + (file.getName()));
                    byte[] b = new byte[5 * 1024];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                if (file.isDirectory()) {
                    copyDirectory(source + "/" + paths[i], makeTo + "/" + paths[i]);
                }
            }
        } catch (Exception e) {
            ToastUtils.showMessage("导入数据出错，请稍后再试！");
            e.printStackTrace();
        }
    }

    public static void deleteDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;

        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete();
            else if (file.isDirectory())
                deleteDirectory(file);
        }
        // Children are removed depth-first before the directory itself, because File.delete only
        // removes a directory once it is empty.
        dir.delete();
    }

    public static List<String> listFileNames(String folderPath) {
        File file = new File(folderPath);
        File[] files = file.listFiles();
        // Null signals a missing or unreadable folder, while an existing empty folder yields an
        // empty list.
        if (files == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            result.add(files[i].getName());
        }
        return result;
    }
}

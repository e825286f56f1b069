/*
 * Extracts a zip archive into a directory and builds a zip archive from a file or a directory
 * tree. unzip walks the archive's entries, skips any that resolve outside the target, creates
 * parent directories and streams each file out, and it reports failure as an IOException. zip
 * opens one ZipOutputStream and hands each top-level file to the recursive addEntry, which writes
 * file entries under slash-separated relative names; errors on this path are only printed.
 */
package app.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static void unzip(String zipPath,String toDir) throws IOException {
        ZipFile zipFile = null;
        try{
            zipFile = new ZipFile(zipPath);
            Enumeration  entries = zipFile.entries();
            new File(toDir).mkdirs();
            while(entries.hasMoreElements()){
                ZipEntry entry = (ZipEntry)entries.nextElement();
                String name = entry.getName();
                //跳过指向目标目录之外的条目
                if (!new File(toDir + File.separator + name).getCanonicalPath()
                        .startsWith(new File(toDir).getCanonicalPath() + File.separator)) {
                    // Comparing canonical paths with a trailing separator rejects names such as
                    // "../x", and it also rejects a sibling like "/out2" when toDir is "/out".
                    // Such entries are skipped silently rather than failing the extraction.
                    continue;
                }
                //会把目录作为一个file读出一次，所以只建立目录就可以，之下的文件还会被迭代到。
                InputStream in = null;
                FileOutputStream out = null;
                try{
                    if (entry.isDirectory()) {
                        // Directory entry names end in a separator, so the last character is
                        // dropped; for example, "a/b/" becomes toDir/a/b.
                        File tmp = new File(toDir + File.separator + name.substring(0, name.length() - 1));
                        tmp.mkdirs();
                        continue;
                    }
                    //创建父目录
                    int index = name.lastIndexOf("\\");
                    // Parent folders are made for both backslash-separated and slash-separated
                    // names, so a file entry can be written even when no directory entry for its
                    // folder came before it.
                    if(index != -1){
                        File tmp = new File(toDir + File.separator + name.substring(0, index));
                        tmp.mkdirs();
                    }
                    index = name.lastIndexOf("/");
                    if(index != -1){
                        File tmp = new File(toDir + File.separator + name.substring(0, index));
                        tmp.mkdirs();
                    }

                    File file = new File(toDir+ File.separator +entry.getName());
                    in = zipFile.getInputStream(entry);
                    out = new FileOutputStream(file);
                    int length = -1 ;
                    byte[] b = new byte[1024];
                    while((length = in.read(b)) != -1){
                        out.write(b, 0, length);
                    }
                    out.flush();
                }catch(IOException e){
                    e.printStackTrace();
                    // Rethrowing here ends the whole extraction at the first failing entry, and
                    // the outer catch wraps the exception again, so the caller sees the prefix
                    // twice.
                    throw new IOException("解压失败："+e.toString());
                }finally{
                    if( in!= null){
                        try {in.close();} catch (IOException e) {}
                    }
                    if( out!= null){
                        try {out.close();} catch (IOException e) {}
                    }
                }
            }
        }catch (IOException e){
            e.printStackTrace();
            throw new IOException("解压失败："+e.toString());
        }finally {
            if(zipFile != null){
                try {
                    zipFile.close();
                } catch (IOException e) {}
            }
        }
    }

    public static void zip(String srcDir, String dest) {
        ZipOutputStream out = null;
        try {
            File outFile = new File(dest);// 压缩文件路径
            File fileOrDirectory = new File(srcDir);// 被压缩的文件或文件夹
            out = new ZipOutputStream(
                    new FileOutputStream(outFile));
            if (fileOrDirectory.isFile()) {
                addEntry(out, fileOrDirectory, "");
            } else {
                // The directory's children are added with an empty prefix, so the archive holds
                // its contents at the root without the directory's own name.
                File[] entries = fileOrDirectory.listFiles();
                for (File f : entries) {
                    addEntry(out, f, "");// 递归压缩子目录和文件
                }
            }
        } catch (IOException ioe) {
            // Failures are only printed, so callers cannot tell a partial or missing archive from
            // success.
            ioe.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    private static void addEntry(ZipOutputStream out, File f, String sDir) {
        String name;
        FileInputStream fin = null;
        try {
            // Each level appends its folder name and a slash to the prefix; for example,
            // src/a/b.txt under srcDir src is stored as a/b.txt. Empty folders produce no entry,
            // because only files call putNextEntry.
            if (f.isDirectory()) {
                File[] entries = f.listFiles();
                for (File file : entries) {
                    addEntry(out, file, sDir + f.getName() + "/");
                }
            } else {
                int iLen;
                byte[] buffer = new byte[4096];
                fin = new FileInputStream(f);
                name = sDir + f.getName();
                out.putNextEntry(new ZipEntry(name));
                while ((iLen = fin.read(buffer)) != -1) {
                    out.write(buffer, 0, iLen);
                }
                out.closeEntry();
            }
        } catch (IOException ioe) {
            // A failing file is logged and skipped, and the caller's loop goes on with the next
            // sibling.
            ioe.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

}

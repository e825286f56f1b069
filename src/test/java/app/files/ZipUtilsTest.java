/*
 * Checks that ZipUtils.unzip rebuilds nested entry paths under a target folder that does not yet
 * exist, and writes nothing for an entry whose name leads out of it.
 */
package app.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipWritesNestedEntriesAndSkipsOnesOutsideTheTarget() throws Exception {
        File zip = tmp.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("sdmc/save.bin"));
            out.write(new byte[]{1, 2, 3});
            // The name "../evil.txt", resolved against the folder out, would land at tmp/evil.txt,
            // beside the target and not inside it.
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write(new byte[]{9});
        }
        File dir = new File(tmp.getRoot(), "out");
        // The folder out is never created by the test, so unzip has to make it, and the sdmc
        // subfolder, itself.
        ZipUtils.unzip(zip.getPath(), dir.getPath());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "sdmc/save.bin").toPath()));
        // Only the path the escaping entry would have reached is checked.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
}

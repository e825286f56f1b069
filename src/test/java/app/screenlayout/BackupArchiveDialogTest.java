package app.screenlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.MarketApp;
import com.norvinor.citra.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obsator.citra_emu.CitraApplication;
import org.obsator.citra_emu.activities.EmulationActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.resource.RomUtils;
import app.resource.SaveBackupManager;

/**
 * While the game runs, each change of its save folder is zipped into a new backup, and the backup
 * dialog puts an older one back into the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupArchiveDialogTest {
    private ActivityController<EmulationActivity> controller;

    @Before
    public void setUp() throws Exception {
        controller = MarketApp.openGameScreen(0x0004000000123400L);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void changedSavesAreBackedUpAndAnOlderBackupRestores() throws Exception {
        File saveDir = new File(RomUtils.getGameDataDir(CitraApplication.getUserPath()));
        File save = new File(saveDir, "00000001/system.bin");
        // Made aside and moved in whole, so the timer never sees the folder half written.
        File made = new File(saveDir.getParentFile(), "made/00000001/system.bin");
        made.getParentFile().mkdirs();
        Files.write(made.toPath(), "第一次".getBytes(StandardCharsets.UTF_8));
        assertTrue(made.getParentFile().getParentFile().renameTo(saveDir));
        assertTrue(MarketApp.runUntil(() -> SaveBackupManager.getInstance().listBackups(true).size() == 1));

        Files.write(save.toPath(), "第二次".getBytes(StandardCharsets.UTF_8));
        save.setLastModified(System.currentTimeMillis() + 5000);
        assertTrue(MarketApp.runUntil(() -> SaveBackupManager.getInstance().listBackups(true).size() == 2));

        BackupArchiveDialog dialog = new BackupArchiveDialog(controller.get());
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.rv);
        assertTrue(MarketApp.runUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        // Newest first: the second row holds the first save.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_read_archive).performClick();
        MarketApp.clickPositive();
        assertEquals("第一次", new String(Files.readAllBytes(save.toPath()), StandardCharsets.UTF_8));
    }
}

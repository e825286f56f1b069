/*
 * Tests the save backups of a running game from end to end. putSave moves a whole save folder into
 * place, and the backup timer is polled through runUntil until listBackups reports the expected
 * count. restore then taps a row's restore button in the backup dialog and confirms. setUp creates
 * one controller per test and tearDown destroys it, so a test that switches games must destroy the
 * first screen itself and leave the field pointing at the new one.
 */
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
 * dialog puts an older one back into the folder; a game opened after another has its own.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupArchiveDialogTest {
    private ActivityController<EmulationActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The save folder that putSave fills is looked up from the running game, so it follows
        // whichever game screen was opened last.
        controller = MarketApp.openGameScreen(0x0004000000123400L);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void changedSavesAreBackedUpAndAnOlderBackupRestores() throws Exception {
        File save = putSave("第一次");
        // runUntil returns whether the condition came true, so a backup that never appears fails
        // this assertion.
        assertTrue(MarketApp.runUntil(() -> SaveBackupManager.getInstance().listBackups(true).size() == 1));

        Files.write(save.toPath(), "第二次".getBytes(StandardCharsets.UTF_8));
        // Moving the modification time ahead keeps the second write from sharing a timestamp with
        // the first, even when both writes land in the same clock tick.
        save.setLastModified(System.currentTimeMillis() + 5000);
        assertTrue(MarketApp.runUntil(() -> SaveBackupManager.getInstance().listBackups(true).size() == 2));

        // Newest first: the second row holds the first save.
        restore(1);
        assertEquals("第一次", read(save));
    }

    @Test
    public void aStrayFileInTheBackupFolderDoesNotStopTheBackups() throws Exception {
        putSave("存档");
        assertTrue(MarketApp.runUntil(() -> SaveBackupManager.getInstance().listBackups(true).size() == 1));
        // Only one backup exists at this point, so its path gives the folder that backups are
        // written to.
        File backup = new File(SaveBackupManager.getInstance().listBackups(true).get(0).getFilePath());
        // A text file that is not a backup is left beside the backups. Deleting the only backup
        // then makes the timer write a new one with that file present, and the count must come
        // back to 1.
        Files.write(new File(backup.getParentFile(), "说明.txt").toPath(), "说明".getBytes(StandardCharsets.UTF_8));
        SaveBackupManager.getInstance().deleteBackup(backup.getPath());
        assertTrue(MarketApp.runUntil(() -> SaveBackupManager.getInstance().listBackups(true).size() == 1));
    }

    @Test
    public void aSecondGameBacksUpAndRestoresItsOwnSaves() throws Exception {
        File first = putSave("第一个游戏");
        assertTrue(MarketApp.runUntil(() -> SaveBackupManager.getInstance().listBackups(true).size() == 1));
        // The first game's screen is destroyed here because tearDown only destroys the controller
        // held in the field, which is reassigned on the next line.
        controller.pause().stop().destroy();

        controller = MarketApp.openGameScreen(0x0004000000567800L);
        File second = putSave("第二个游戏");
        // The count is 1, not 2, so listBackups covers only the running game's backups.
        assertTrue(MarketApp.runUntil(() -> SaveBackupManager.getInstance().listBackups(true).size() == 1));
        // Stopping the timer keeps the next edit from being backed up, so row 0 still holds the
        // second game's original save.
        SaveBackupManager.getInstance().stopTimer();
        Files.write(second.toPath(), "改过".getBytes(StandardCharsets.UTF_8));
        restore(0);
        assertEquals("第二个游戏", read(second));
        // The first game's save is unchanged, so the restore wrote only into the running game's
        // folder.
        assertEquals("第一个游戏", read(first));
    }

    /** Puts a save into the running game's save folder; gives the save file. */
    private static File putSave(String text) throws Exception {
        File saveDir = new File(RomUtils.getGameDataDir(CitraApplication.getUserPath()));
        // Made aside and moved in whole, so the timer never sees the folder half written.
        File made = new File(saveDir.getParentFile(), "made/00000001/system.bin");
        made.getParentFile().mkdirs();
        Files.write(made.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The rename must succeed for the test to go on. After it, the made folder no longer
        // exists, so the returned path is built under saveDir.
        assertTrue(made.getParentFile().getParentFile().renameTo(saveDir));
        return new File(saveDir, "00000001/system.bin");
    }

    /** Restores the backup in the row through the backup dialog. */
    private void restore(int row) throws Exception {
        BackupArchiveDialog dialog = new BackupArchiveDialog(controller.get());
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.rv);
        // The holder is null until the list has loaded and laid out that row, so it is polled for
        // before the click.
        assertTrue(MarketApp.runUntil(() -> list.findViewHolderForAdapterPosition(row) != null));
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_read_archive).performClick();
        // Confirms the dialog that asks before the backup is written back.
        MarketApp.clickPositive();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}

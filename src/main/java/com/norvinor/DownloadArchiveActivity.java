/*
 * Supplies this app's hooks for the download activity. It names EntryActivity as the next
 * activity, sets up the emulator directories before the base class starts a download, and builds
 * save-state and screenshot file paths. Both paths sit in a "states" folder under the user
 * directory.
 */
package com.norvinor;

import android.app.Activity;
import android.os.Environment;

import com.norvinor.library.ui.act.AbsDownloadArchiveActivity;

import java.text.DecimalFormat;

import org.obsator.citra_emu.utils.DirectoryInitialization;

public class DownloadArchiveActivity extends AbsDownloadArchiveActivity {

    @Override
    protected Class<? extends Activity> getNextActivityClass() {
        return EntryActivity.class;
    }

    @Override
    protected void startDownload() {
        // Initialization runs before super.startDownload(), so the directories exist before any
        // download work in the base class begins.
        DirectoryInitialization.initialize(this);
        super.startDownload();
    }

    // Directory that holds the save states, falling back to external storage.
    private String saveDownloadRecord() {
        String saveDirectoryPath = DirectoryInitialization.getUserDirectory() != null ?
                DirectoryInitialization.getUserDirectory() : Environment.getExternalStorageDirectory().getAbsolutePath() + "/citra-emu";
        return saveDirectoryPath + "/states/";
    }

    @Override
    public String getSaveStatePath(String gameId, String gameTitle, int slot) {
        // The slot is zero-padded to at least two digits. With gameId "ABC", slot 3 gives
        // "<dir>/states/ABC_version_1.03.cst", and slot 12 gives "...ABC_version_1.12.cst".
        return saveDownloadRecord() + gameId + "_version_1." + new DecimalFormat("00").format(slot) + ".cst";
    }

    @Override
    public String getScreenshotPath(String gameId, String gameTitle, int slot) {
        // Unlike the save-state path, the slot is not padded here, so gameId "ABC" with slot 3
        // gives "<dir>/states/ABC_version_1_3.png".
        return saveDownloadRecord() + gameId + "_version_1_" + slot + ".png";
    }
}

/*
 * Supplies the paths where a downloaded save state and its cover image are stored for a game and
 * slot. Both sit in a states folder under the user directory, or under a folder on external
 * storage when that directory is null. Directories are initialized before each download request,
 * and EntryActivity is the activity to open afterward.
 */
package com.norvinor;

import android.app.Activity;
import android.os.Environment;

import com.norvinor.library.abs.ui.AbsDownloadStateActivity;

import java.text.DecimalFormat;

import org.obsator.citra_emu.utils.DirectoryInitialization;

public class DownloadStateActivity extends AbsDownloadStateActivity {

    private String getStatesDir() {
        String dir = DirectoryInitialization.getUserDirectory();
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/citra-emu";
        }
        return dir + "/states/";
    }

    @Override
    protected void requestDownload() {
        DirectoryInitialization.initialize(this);
        super.requestDownload();
    }

    @Override
    public String getCoverImagePath(String gameId, String gameName, int index) {
        return getStatesDir() + gameId + "_version_1_" + index + ".png";
    }

    @Override
    public String getStateFilePath(String gameId, String gameName, int index) {
        // The slot index is padded to two digits, so slot 3 gives gameId_version_1.03.cst, while
        // its cover is gameId_version_1_3.png.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return getStatesDir() + gameId + "_version_1." + decimalFormat.format(index) + ".cst";
    }

    @Override
    protected Class<? extends Activity> getTargetActivityClass() {
        return EntryActivity.class;
    }
}

/*
 * Supplies BaseSaveStateManager with save directory, file names and a name pattern for save states
 * and screenshots, built from the user directory and CitraApplication.getUserPath().
 */
package app.resource;

import android.os.Environment;

import java.text.DecimalFormat;

import org.obsator.citra_emu.CitraApplication;
import org.obsator.citra_emu.utils.DirectoryInitialization;

import app.controller.BaseSaveStateManager;

public class SaveStateManager extends BaseSaveStateManager {
    
    /**
     * volatile together with the double check in getInstance creates exactly one instance across
     * threads and skips locking once it exists.
     */
    private static volatile SaveStateManager instance = null;
    
    private SaveStateManager() {}
    
    public static SaveStateManager getInstance() {
        if (instance == null) {
            synchronized (SaveStateManager.class) {
                if (instance == null) {
                    instance = new SaveStateManager();
                }
            }
        }
        return instance;
    }
    
    @Override
    protected String getSaveDirectory() {
        // 用户目录不可用时退回外部存储下的 citra-emu
        String baseDir = DirectoryInitialization.getUserDirectory() != null ?
                DirectoryInitialization.getUserDirectory() :
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/citra-emu";
        return baseDir + "/states/";
    }
    
    @Override
    protected String getStateFileName(int slot) {
        // 存档位编号补齐为两位
        String paddedSlot = new DecimalFormat("00").format(slot);
        return CitraApplication.getUserPath() + "_version_1." + paddedSlot + ".cst";
    }
    
    @Override
    protected String getScreenshotFileName(int slot) {
        return CitraApplication.getUserPath() + "_version_1_" + slot + ".png";
    }
    
    @Override
    protected String getFileNamePattern() {
        // 正则表达式转义特殊字符
        String versionIdEscaped = BaseSaveStateManager.escapeRegex(CitraApplication.getUserPath());
        // The digit group accepts padded or wider numbers, so 03 and 123 both match and the group
        // captures the slot digits.
        return versionIdEscaped + "_version_1\\.([0-9]+)\\.cst";
    }
}

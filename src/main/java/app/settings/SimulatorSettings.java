package app.settings;

import android.content.SharedPreferences;

import com.norvinor.library.App;

/**
 * Backed by the "aiwu_simulator" preferences file. The current config position is kept only in
 * memory.
 */
public class SimulatorSettings {

    /**
     * Not persisted, so it resets to 0 with each new process.
     */
    private int currentConfigPosition = 0;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    private SimulatorSettings() {
    }

    private SharedPreferences.Editor getEditor() {
        if (this.editor == null) {
            this.editor = getPreferences().edit();
        }
        return this.editor;
    }

    public static SimulatorSettings getInstance() {
        return SimulatorSettingsHolder.instance;
    }

    private SharedPreferences getPreferences() {
        if (this.preferences == null) {
            this.preferences = App.getAppContext().getSharedPreferences("aiwu_simulator", 0);
        }
        return this.preferences;
    }

    private void setLandscapeConfigPosition(int i) {
        getEditor().putInt("lastLandscapeConfigPosition", i).apply();
    }

    private void setPortraitConfigPosition(int i) {
        getEditor().putInt("lastPortraitConfigPosition", i).apply();
    }

    public void setOperateConfig(int i, String str) {
        getEditor().putString("operateConfig_" + i, str).apply();
    }

    public String getOperateConfigName(int i) {
        return getPreferences().getString("operateConfigName_" + i, null);
    }

    public int getCurrentConfigPosition() {
        return this.currentConfigPosition;
    }

    public int getEditGridAlignmentNum() {
        return getPreferences().getInt("editGridAlignmentNum", 20);
    }

    /**
     * Stored as "x_y", so "120_340" gives [120, 340]. A missing value gives null, and so does a
     * value that fails to parse or has no second part.
     */
    public int[] getFastLocation() {
        String[] split;
        try {
            int[] iArr = new int[2];
            String string = getPreferences().getString("fastLocation", null);
            if (string == null) {
                return null;
            }
            split = string.split("_");
            iArr[0] = Integer.parseInt(split[0]);
            iArr[1] = Integer.parseInt(split[1]);
            return iArr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getLastConfigPosition() {
        // Falls back to the in-memory current position when nothing was saved.
        return getPreferences().getInt("lastConfigPosition", this.currentConfigPosition);
    }

    public int getLastLandscapeConfigPosition() {
        return getPreferences().getInt("lastLandscapeConfigPosition", 0);
    }

    public int getLastPortraitConfigPosition() {
        // Defaults: portrait is 21 and landscape is 0, which matches the split in
        // setLastConfigPosition.
        return getPreferences().getInt("lastPortraitConfigPosition", 21);
    }

    public String getOperateConfig(int i) {
        return getPreferences().getString("operateConfig_" + i, null);
    }

    public boolean isEditGridAlignmentEnabled() {
        return getPreferences().getBoolean("editGridAlignmentEnable", false);
    }

    /**
     * Returns true until markBtnAlphaUpgraded stores 2.
     */
    public boolean needsBtnAlphaUpgrade() {
        return getPreferences().getInt("lastBtnAlphaVersion", 0) < 2;
    }

    public void clearFastLocation() {
        getEditor().remove("fastLocation").apply();
    }

    public void removeCurrentConfig() {
        // Read before the key is removed in the same edit. Only one of the landscape and portrait
        // slots is cleared, and the landscape slot is checked first.
        int lastConfigPosition = getLastConfigPosition();
        SharedPreferences.Editor remove = getEditor().remove("lastConfigPosition").remove("operateConfig_" + lastConfigPosition).remove("operateConfigName_" + lastConfigPosition);
        if (lastConfigPosition == getLastLandscapeConfigPosition()) {
            remove.remove("lastLandscapeConfigPosition");
        } else if (lastConfigPosition == getLastPortraitConfigPosition()) {
            remove.remove("lastPortraitConfigPosition");
        }
        remove.apply();
    }

    public void removeOperateConfig(int i) {
        getEditor().remove("operateConfig_" + i).remove("operateConfigName_" + i).apply();
    }

    public void resetEditGrid() {
        getEditor().remove("fastLocation").remove("editGridAlignmentEnable").remove("editGridAlignmentNum").apply();
    }

    public void markBtnAlphaUpgraded() {
        getEditor().putInt("lastBtnAlphaVersion", 2).apply();
    }

    public void setOperateConfigName(int i, String str) {
        getEditor().putString("operateConfigName_" + i, str).apply();
    }

    public void setCurrentConfigPosition(int i) {
        this.currentConfigPosition = i;
    }

    public void setEditGridAlignmentEnabled(boolean z) {
        getEditor().putBoolean("editGridAlignmentEnable", z).apply();
    }

    public void setEditGridAlignmentNum(int i) {
        getEditor().putInt("editGridAlignmentNum", i).apply();
    }

    public void setFastLocation(int i, int i2) {
        getEditor().putString("fastLocation", i + "_" + i2).apply();
    }

    public void setLastConfigPosition(int i) {
        getEditor().putInt("lastConfigPosition", i).apply();
        // Positions up to 10 count as landscape and higher ones as portrait. For example, 10 goes
        // to landscape and 11 to portrait.
        if (i <= 10) {
            setLandscapeConfigPosition(i);
        } else {
            setPortraitConfigPosition(i);
        }
    }

    private static class SimulatorSettingsHolder {
        private static SimulatorSettings instance = new SimulatorSettings();
    }
}

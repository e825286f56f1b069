/*
 * Keeps numbered control-layout configs and edit-grid options in the "aiwu_simulator" preferences
 * file. Layouts are stored as strings under "operateConfig_" plus a position, with their names
 * under "operateConfigName_". The store remembers the last position used overall, and also
 * separately for landscape (positions up to 10) and portrait (positions above 10). A current
 * position held only in memory is the fallback for the last position, and one cached Editor
 * carries every write.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvinor.library.App;

public class SimulatorSettings {

    /**
     * Not persisted: it resets to 0 in each process, and it is the default for
     * getLastConfigPosition.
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
            this.preferences = App.getAppContext().getSharedPreferences("aiwu_simulator", Context.MODE_PRIVATE);
        }
        return this.preferences;
    }

    private void setLandscapeConfigPosition(int position) {
        getEditor().putInt("lastLandscapeConfigPosition", position).apply();
    }

    private void setPortraitConfigPosition(int position) {
        getEditor().putInt("lastPortraitConfigPosition", position).apply();
    }

    public void setOperateConfig(int position, String config) {
        getEditor().putString("operateConfig_" + position, config).apply();
    }

    public String getOperateConfigName(int position) {
        return getPreferences().getString("operateConfigName_" + position, null);
    }

    public int getCurrentConfigPosition() {
        return this.currentConfigPosition;
    }

    public int getEditGridAlignmentNum() {
        return getPreferences().getInt("editGridAlignmentNum", 20);
    }

    /**
     * Reads the "x_y" string written by setFastLocation; for example, "120_340" gives {120, 340}.
     * A missing key gives null, and a malformed string also gives null through the catch.
     */
    public int[] getFastLocation() {
        try {
            int[] location = new int[2];
            String stored = getPreferences().getString("fastLocation", null);
            if (stored == null) {
                return null;
            }
            String[] parts = stored.split("_");
            location[0] = Integer.parseInt(parts[0]);
            location[1] = Integer.parseInt(parts[1]);
            return location;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getLastConfigPosition() {
        // When nothing is saved, the in-memory current position is returned, so set it with
        // setCurrentConfigPosition for a useful fallback.
        return getPreferences().getInt("lastConfigPosition", this.currentConfigPosition);
    }

    public int getLastLandscapeConfigPosition() {
        return getPreferences().getInt("lastLandscapeConfigPosition", 0);
    }

    public int getLastPortraitConfigPosition() {
        // Landscape defaults to 0 and portrait to 21, each on its own side of the split in
        // setLastConfigPosition.
        return getPreferences().getInt("lastPortraitConfigPosition", 21);
    }

    public String getOperateConfig(int position) {
        return getPreferences().getString("operateConfig_" + position, null);
    }

    public boolean isEditGridAlignmentEnabled() {
        return getPreferences().getBoolean("editGridAlignmentEnable", false);
    }

    /**
     * Reports true until markBtnAlphaUpgraded stores version 2.
     */
    public boolean needsBtnAlphaUpgrade() {
        return getPreferences().getInt("lastBtnAlphaVersion", 0) < 2;
    }

    public void clearFastLocation() {
        getEditor().remove("fastLocation").apply();
    }

    public void removeCurrentConfig() {
        // The position comes from getLastConfigPosition, so if nothing is saved, the in-memory
        // current position is the one removed.
        int lastConfigPosition = getLastConfigPosition();
        SharedPreferences.Editor remove = getEditor().remove("lastConfigPosition").remove("operateConfig_" + lastConfigPosition).remove("operateConfigName_" + lastConfigPosition);
        // If the removed position is also the landscape or portrait pointer, that pointer is
        // dropped and falls back to its default; for example, removing 3 while landscape is 3
        // makes landscape read 0.
        if (lastConfigPosition == getLastLandscapeConfigPosition()) {
            remove.remove("lastLandscapeConfigPosition");
        } else if (lastConfigPosition == getLastPortraitConfigPosition()) {
            remove.remove("lastPortraitConfigPosition");
        }
        remove.apply();
    }

    public void removeOperateConfig(int position) {
        getEditor().remove("operateConfig_" + position).remove("operateConfigName_" + position).apply();
    }

    public void resetEditGrid() {
        // Clears the saved fast location along with the grid alignment settings, so the grid count
        // returns to its default of 20.
        getEditor().remove("fastLocation").remove("editGridAlignmentEnable").remove("editGridAlignmentNum").apply();
    }

    public void markBtnAlphaUpgraded() {
        getEditor().putInt("lastBtnAlphaVersion", 2).apply();
    }

    public void setOperateConfigName(int position, String name) {
        getEditor().putString("operateConfigName_" + position, name).apply();
    }

    public void setCurrentConfigPosition(int position) {
        this.currentConfigPosition = position;
    }

    public void setEditGridAlignmentEnabled(boolean enabled) {
        getEditor().putBoolean("editGridAlignmentEnable", enabled).apply();
    }

    public void setEditGridAlignmentNum(int alignmentNum) {
        getEditor().putInt("editGridAlignmentNum", alignmentNum).apply();
    }

    public void setFastLocation(int x, int y) {
        getEditor().putString("fastLocation", x + "_" + y).apply();
    }

    public void setLastConfigPosition(int position) {
        getEditor().putInt("lastConfigPosition", position).apply();
        // Positions up to 10 also update the landscape pointer, and higher ones the portrait
        // pointer; for example, 11 sets both lastConfigPosition and lastPortraitConfigPosition to
        // 11.
        if (position <= 10) {
            setLandscapeConfigPosition(position);
        } else {
            setPortraitConfigPosition(position);
        }
    }

    private static class SimulatorSettingsHolder {
        private static SimulatorSettings instance = new SimulatorSettings();
    }
}

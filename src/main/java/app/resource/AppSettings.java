/*
 * Persists the app's user settings. Scalar values and packed pairs go into the default
 * SharedPreferences, while each custom screen layout gets its own preference file named
 * "screen_config_" plus its index. One lazily created singleton serves all callers. Its prefs and
 * a single cached Editor are built on first use from App.getAppContext(), so that context must
 * exist before any getter or setter runs. Pairs such as floating positions are written as "a_b"
 * strings and split back into two-int arrays, with null meaning absent or unparsable.
 * getScreenConfig rebuilds a ScreenConfig from a layout file and marks it as in use when its index
 * equals the stored last screen config.
 */
package app.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.norvinor.bean.ScreenConfig;
import com.norvinor.library.App;

import java.util.Map;

import app.screenlayout.ScreenConfigHelper;

public class AppSettings {

    /**
     * Cached default preferences, filled by getPrefs on first use and never reset afterwards.
     */
    private SharedPreferences prefs;
    /**
     * One Editor shared by every setter on the default preferences. Each setter puts its value and
     * then calls apply, which updates the in-memory values at once and writes them to disk in the
     * background.
     */
    private SharedPreferences.Editor editor;

    private SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPrefs().edit();
        }
        return editor;
    }

    private AppSettings() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when InstanceHolder is first initialized, which is on
     * the first getInstance call. Class initialization is serialized, so only one AppSettings is
     * ever built.
     */
    private static class InstanceHolder {
        private static AppSettings INSTANCE = new AppSettings();
    }

    public static AppSettings getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reads one layout value stored as a string. A missing or empty value gives 0, so a file
     * holding only a name yields all-zero coordinates. A non-numeric string throws
     * NumberFormatException to the caller.
     */
    private static int getIntFromMap(Map<String, String> map, String key) {
        String value = map.get(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        return Integer.parseInt(value);
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        }
        return prefs;
    }

    /**
     * Still writes through the shared cached Editor; the local variable only shadows the field.
     */
    public void setConfigVersionCode(int configVersionCode) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt("configVersionCode", configVersionCode);
        editor.apply();
    }


    /**
     * Packs the pair as x + "_" + y, so (120, -40) becomes "120_-40". The minus sign does not
     * clash with the separator, so the matching getter splits it back correctly.
     */
    public void setFloatingBottomScreenLocation(int x, int y) {
        getEditor().putString("floating_bottom_screen_location", x + "_" + y).apply();
    }

    public void setFloatingChatLayoutLocation(int x, int y) {
        getEditor().putString("floating_chat_layout_location", x + "_" + y).apply();
    }

    public void setFloatingScreenLayoutLocation(int x, int y) {
        getEditor().putString("floating_screen_layout_location", x + "_" + y).apply();
    }


    public void setFont(int font) {
        getEditor().putInt("font", font).apply();
    }

    public void setLastScreenConfig(int index) {
        getEditor().putInt("last_screen_config", index).apply();
    }

    public void setNetPlayUsername(String username) {
        getEditor().putString("NetPlayUsername", username).apply();
    }

    /**
     * Stores two config indices as "config1_config2", which getQuickScreenLayout reads back.
     */
    public void setQuickScreenLayout(int config1, int config2) {
        getEditor().putString("quick_screen_layout", config1 + "_" + config2).apply();
    }

    /**
     * The key embeds the id, so gameId 5 gives "game_id_5" and each game has its own entry.
     * getGameId skips the lookup entirely when the id is 0.
     */
    public void setGameId(long gameId, String gameIdString) {
        getEditor().putString("game_id_" + gameId, gameIdString).apply();
    }

    /**
     * The key is "game_file_path_" plus the given string, whatever that string holds.
     * resolveTitleId in RomUtils reads it with a ROM path as that string and accepts the value
     * only if it passes isGameTitleId.
     */
    public void setGameFilePath(String titleId, String gamePath) {
        getEditor().putString("game_file_path_" + titleId, gamePath).apply();
    }

    public void setNetPlayRoomAddress(String address) {
        getEditor().putString("NetPlayRoomAddress", address).apply();
    }

    public void setNetPlayRoomPort(String port) {
        getEditor().putString("NetPlayRoomPort", port).apply();
    }

    /**
     * Writes only the name into the layout's own file and leaves other layout keys as they are.
     * Once the file holds any key, getScreenConfig stops returning null for this index.
     */
    public void setScreenConfigName(int configIndex, String name) {
        SharedPreferences.Editor editor = App.getAppContext().getSharedPreferences("screen_config_" + configIndex, Context.MODE_PRIVATE).edit();
        editor.putString("name", name);
        editor.apply();
    }


    /**
     * Each value goes to the key of the same name, e.g. topTop goes to "topTop" and topBottom to
     * "topBottom". No clear is done, so the stored name survives.
     */
    public void setScreenConfigLayout(int configIndex, int topLeft, int topTop, int topRight, int topBottom, int bottomLeft, int bottomTop, int bottomRight, int bottomBottom) {
        SharedPreferences.Editor editor = App.getAppContext().getSharedPreferences("screen_config_" + configIndex, Context.MODE_PRIVATE).edit();
        editor.putString("topLeft", topLeft + "");
        editor.putString("topTop", topTop + "");
        editor.putString("topRight", topRight + "");
        editor.putString("topBottom", topBottom + "");
        editor.putString("bottomLeft", bottomLeft + "");
        editor.putString("bottomTop", bottomTop + "");
        editor.putString("bottomRight", bottomRight + "");
        editor.putString("bottomBottom", bottomBottom + "");
        editor.apply();
    }


    /**
     * Returns 0 when no value was ever set.
     */
    public int getConfigVersionCode() {
        return getPrefs().getInt("configVersionCode", 0);
    }

    public int[] getFloatingBottomScreenLocation() {
        try {
            int[] location = new int[2];
            String key = "floating_bottom_screen_location";
            String locationValue = getPrefs().getString(key, null);
            // The older "floating_location" entry is still honoured here, which is why
            // clearFloatingBottomLocations removes both keys.
            if (locationValue == null) {
                // fall back to "floating_location"
                key = "floating_location";
                locationValue = getPrefs().getString(key, null);
            }
            if (locationValue == null) {
                return null;
            }
            // A value without "_" leaves strings with one element, so strings[1] throws. That
            // exception, like any NumberFormatException, lands in the catch and the method returns
            // null.
            String[] strings = locationValue.split("_");
            location[0] = Integer.parseInt(strings[0]);
            location[1] = Integer.parseInt(strings[1]);
            return location;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same "x_y" parsing as the bottom-screen location but has no fallback key. Returns
     * null when the value is absent or malformed.
     */
    public int[] getFloatingChatLayoutLocation() {
        try {
            int[] location = new int[2];
            String key = "floating_chat_layout_location";
            String locationValue = getPrefs().getString(key, null);
            if (locationValue == null) {
                return null;
            }
            String[] strings = locationValue.split("_");
            location[0] = Integer.parseInt(strings[0]);
            location[1] = Integer.parseInt(strings[1]);
            return location;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int[] getFloatingScreenLayoutLocation() {
        try {
            int[] location = new int[2];
            String key = "floating_screen_layout_location";
            String locationValue = getPrefs().getString(key, null);
            if (locationValue == null) {
                return null;
            }
            String[] strings = locationValue.split("_");
            location[0] = Integer.parseInt(strings[0]);
            location[1] = Integer.parseInt(strings[1]);
            return location;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getFont() {
        return getPrefs().getInt("font", 0);
    }

    /**
     * Falls back to ScreenConfigHelper.getDefaultConfigId() when nothing was stored. Until a
     * choice is saved, getScreenConfig therefore treats that default id as in use.
     */
    public int getLastScreenConfig() {
        return getPrefs().getInt("last_screen_config", ScreenConfigHelper.getDefaultConfigId());
    }

    public String getNetPlayUsername(String defaultUsername) {
        return getPrefs().getString("NetPlayUsername", defaultUsername);
    }

    /**
     * Returns the two indices written by setQuickScreenLayout. Returns null when the value is
     * absent or is not two integers joined by "_".
     */
    public int[] getQuickScreenLayout() {
        try {
            int[] configIndexs = new int[2];
            String configIndex = getPrefs().getString("quick_screen_layout", null);
            if (configIndex == null) {
                return null;
            }
            String[] strings = configIndex.split("_");
            configIndexs[0] = Integer.parseInt(strings[0]);
            configIndexs[1] = Integer.parseInt(strings[1]);
            return configIndexs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A titleId of 0 returns "" without touching the preferences; otherwise "" also means there is
     * no entry.
     */
    public String getGameId(long titleId) {
        if (titleId == 0) {
            return "";
        }
        return getPrefs().getString("game_id_" + titleId, "");
    }

    public String getGameFilePath(String titleId) {
        return getPrefs().getString("game_file_path_" + titleId, "");
    }

    public String getNetPlayRoomAddress(String defaultAddress) {
        return getPrefs().getString("NetPlayRoomAddress", defaultAddress);
    }

    public String getNetPlayRoomPort(String defaultPort) {
        return getPrefs().getString("NetPlayRoomPort", defaultPort);
    }

    public ScreenConfig getScreenConfig(int configIndex) {
        // getAll yields Map<String, ?>. The unchecked cast holds because every writer in this
        // class stores layout values with putString, so map.get returns a String inside
        // getIntFromMap.
        Map<String, String> values = (Map<String, String>) App.getAppContext().getSharedPreferences("screen_config_" + configIndex, Context.MODE_PRIVATE).getAll();
        // An empty file means the layout was never saved or was emptied by clearScreenConfig. In
        // that case callers get null rather than an all-zero config.
        if (values.isEmpty()) {
            return null;
        }
        ScreenConfig screenConfig = new ScreenConfig();
        screenConfig.setCustom(true);
        screenConfig.setId(configIndex);
        screenConfig.setUsing(configIndex == getLastScreenConfig());
        screenConfig.setName(values.getOrDefault("name", ""));
        screenConfig.setTopLeft(getIntFromMap(values, "topLeft"));
        screenConfig.setTopTop(getIntFromMap(values, "topTop"));
        screenConfig.setTopRight(getIntFromMap(values, "topRight"));
        screenConfig.setTopBottom(getIntFromMap(values, "topBottom"));
        screenConfig.setBottomLeft(getIntFromMap(values, "bottomLeft"));
        screenConfig.setBottomTop(getIntFromMap(values, "bottomTop"));
        screenConfig.setBottomRight(getIntFromMap(values, "bottomRight"));
        screenConfig.setBottomBottom(getIntFromMap(values, "bottomBottom"));
        return screenConfig;
    }

    /**
     * True only when a quick layout is stored and parses into two ints; a malformed value counts
     * as absent.
     */
    public boolean hasQuickScreenLayout() {
        return getQuickScreenLayout() != null;
    }

    /**
     * Removes both the current key and the older fallback key. If "floating_location" were left,
     * getFloatingBottomScreenLocation would still return the old position.
     */
    public void clearFloatingBottomLocations() {
        getEditor().remove("floating_bottom_screen_location").apply();
        getEditor().remove("floating_location").apply();
    }

    public void clearFloatingChatLocation() {
        getEditor().remove("floating_chat_layout_location").apply();
    }

    public void clearQuickScreenLayout() {
        getEditor().remove("quick_screen_layout").apply();
    }

    /**
     * Empties the layout's file, after which getScreenConfig returns null for this index.
     */
    public void clearScreenConfig(int configIndex) {
        SharedPreferences.Editor editor = App.getAppContext().getSharedPreferences("screen_config_" + configIndex, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }


    /**
     * Removes the floating layout position and the quick layout pair together in one apply.
     * clearQuickScreenLayout, by contrast, removes only the pair.
     */
    public void clearFloatingScreenLayouts() {
        getEditor().remove("floating_screen_layout_location").remove("quick_screen_layout").apply();
    }

    /**
     * Replaces the layout file's contents. Editor.clear is applied before the puts of the same
     * commit, so afterwards the file holds exactly these nine keys and any others are dropped.
     */
    public void saveScreenConfig(int configIndex, String name, int topLeft, int topTop, int topRight, int topBottom, int bottomLeft, int bottomTop, int bottomRight, int bottomBottom) {
        SharedPreferences.Editor editor = App.getAppContext().getSharedPreferences("screen_config_" + configIndex, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putString("name", name);
        editor.putString("topLeft", topLeft + "");
        editor.putString("topTop", topTop + "");
        editor.putString("topRight", topRight + "");
        editor.putString("topBottom", topBottom + "");
        editor.putString("bottomLeft", bottomLeft + "");
        editor.putString("bottomTop", bottomTop + "");
        editor.putString("bottomRight", bottomRight + "");
        editor.putString("bottomBottom", bottomBottom + "");
        editor.apply();
    }

}

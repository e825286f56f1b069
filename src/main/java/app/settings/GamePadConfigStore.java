/*
 * Stores gamepad key mappings in SharedPreferences. Each config id has its own file,
 * "handle_config_" plus the id, mapping key names to int codes. A shared index file holds config
 * names, the last chosen id and a mapper version marker, which needsVersionUpgrade checks against
 * 1 and markVersionUpgraded sets. Id 0 is never read from storage and always yields the preset
 * keys from GamePadKeyMapper.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvinor.library.App;
import com.norvinor.library.GamePadKeyMapper;
import com.norvinor.library.bean.GamePadMapperConfig;

import java.util.HashMap;
import java.util.Map;

public class GamePadConfigStore {

    private static final String TAG = "k1.g";
    /**
     * Every write to the index file reuses this one cached Editor, and each write ends with apply,
     * so changes are saved asynchronously.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    private GamePadConfigStore() {
    }

    private SharedPreferences.Editor getEditor() {
        if (this.editor == null) {
            this.editor = getPreferences().edit();
        }
        return this.editor;
    }

    public static GamePadConfigStore getInstance() {
        return GamePadConfigHolder.instance;
    }

    private SharedPreferences getPreferences() {
        if (this.preferences == null) {
            this.preferences = App.getAppContext().getSharedPreferences("handle_config_preferences", Context.MODE_PRIVATE);
        }
        return this.preferences;
    }

    public String getConfigName(int configId) {
        return getPreferences().getString("handle_config_name_" + configId, null);
    }

    public GamePadMapperConfig loadConfig(int configId) {
        // Id 0 builds the preset instead of reading storage, so anything saved under id 0 does not
        // change what this returns.
        if (configId == 0) {
            GamePadMapperConfig preset = new GamePadMapperConfig(0);
            preset.keyMap = GamePadKeyMapper.getInstance().getPresetKeys();
            return preset;
        }
        SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences("handle_config_" + configId, Context.MODE_PRIVATE);
        // An id with no saved keys yields null, which callers must handle; isConfigEmpty runs the
        // same test without building a config.
        if (sharedPreferences.getAll().isEmpty()) {
            return null;
        }
        GamePadMapperConfig config = new GamePadMapperConfig(configId);
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // Each stored value is cast to Integer, so the file must hold only ints, which is what
            // saveConfig writes.
            Integer value = (Integer) entry.getValue();
            config.keyMap.put(entry.getKey(), value);
        }
        return config;
    }

    public int getLastConfigId() {
        return getPreferences().getInt("last_config_id", 0);
    }

    public boolean isConfigEmpty(int configId) {
        return App.getAppContext().getSharedPreferences("handle_config_" + configId, Context.MODE_PRIVATE).getAll().isEmpty();
    }

    public boolean needsVersionUpgrade() {
        return getPreferences().getInt("lastGamePadMapperVersion", 0) < 1;
    }

    public void migrateConfig(int configId) {
        getEditor().remove("handle_config_show_screen_button_" + configId).apply();
        SharedPreferences sharedPreferences = App.getAppContext().getSharedPreferences("handle_config_" + configId, Context.MODE_PRIVATE);
        if (sharedPreferences.getAll().isEmpty()) {
            return;
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The loop walks a snapshot from getAll while changes go into a separate editor, so
        // removals and renames take effect only at the final apply.
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            String key = entry.getKey();
            Integer value = (Integer) entry.getValue();
            // Values below 100000 are checked directly, and larger ones by their remainder; for
            // example, 100005 is tested as 5, and the entry is dropped if that is a shortcut key.
            if (value.intValue() < 100000) {
                if (GamePadKeyMapper.isShortcutKey(value)) {
                    // A shortcut entry whose key contains '+' or '-' is dropped; otherwise a key
                    // such as "a:b" is saved again as "b" with the same value, and a key without
                    // ':' is left alone.
                    if (key.contains("+") || key.contains("-")) {
                        edit.remove(key);
                    } else {
                        // Keep only the part after ':' as the new key
                        int colonIndex = key.indexOf(":");
                        if (colonIndex != -1) {
                            edit.putInt(key.substring(colonIndex + 1), value.intValue());
                            edit.remove(key);
                        }
                    }
                }
            } else if (GamePadKeyMapper.isShortcutKey(value.intValue() % 100000)) {
                edit.remove(key);
            }
        }
        // This entry is written for every config that has any saved keys and overwrites any value
        // already under that key.
        edit.putInt("102&103", 913);
        edit.apply();
    }

    public void deleteConfig(int configId) {
        App.getAppContext().getSharedPreferences("handle_config_" + configId, Context.MODE_PRIVATE).edit().clear().apply();
        getEditor().remove("handle_config_name_" + configId).remove("handle_config_show_screen_button_" + configId).apply();
    }

    public void setConfigName(int configId, String name) {
        getEditor().putString("handle_config_name_" + configId, name).apply();
    }

    public void saveConfig(int configId, HashMap<String, Integer> keyMap) {
        if (keyMap == null) {
            return;
        }
        SharedPreferences.Editor edit = App.getAppContext().getSharedPreferences("handle_config_" + configId, Context.MODE_PRIVATE).edit();
        // An editor applies clear before its puts, so the saved file ends up holding exactly the
        // non-empty keys of keyMap.
        edit.clear();
        for (Map.Entry<String, Integer> entry : keyMap.entrySet()) {
            String key = entry.getKey();
            int value = entry.getValue().intValue();
            if (!TextUtils.isEmpty(key)) {
                Logger.infoWithTag(TAG, "save " + key + "->" + value);
                edit.putInt(key, value);
            }
        }
        edit.apply();
    }

    public void setLastConfigId(int configId) {
        getEditor().putInt("last_config_id", configId).apply();
    }

    public void markVersionUpgraded() {
        getEditor().putInt("lastGamePadMapperVersion", 1).apply();
    }

    private static class GamePadConfigHolder {
        private static GamePadConfigStore instance = new GamePadConfigStore();
    }
}

package app.model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One "[Name]" block of the INI file. Settings keep the order they were read or put in.
 */
public class SettingSection {
    private final String name;
    private final Map<String, Setting> settings = new LinkedHashMap<>();

    public SettingSection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null when the key is not in this section.
     */
    public Setting getSetting(String key) {
        return settings.get(key);
    }

    /**
     * Replaces any setting with the same key.
     */
    public void putSetting(Setting setting) {
        settings.put(setting.getKey(), setting);
    }

    public Collection<Setting> getSettings() {
        return settings.values();
    }
}

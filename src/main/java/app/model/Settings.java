package app.model;

import org.obsator.citra_emu.utils.DirectoryInitialization;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import app.settings.Logger;

/**
 * The emulator's settings as held in one INI file under "<user dir>/config/". Sections asked for
 * are created empty when the file has none, so callers can read and put without null checks.
 */
public class Settings {
    public static final String FILE_NAME_CONFIG = "config-25game";

    private String fileName = FILE_NAME_CONFIG;
    private Map<String, SettingSection> sections = new LinkedHashMap<>();

    public static File getSettingsFile(String fileName) {
        return new File(DirectoryInitialization.getUserDirectory() + "/config/" + fileName + ".ini");
    }

    public SettingSection getSection(String name) {
        SettingSection section = sections.get(name);
        if (section == null) {
            section = new SettingSection(name);
            sections.put(name, section);
        }
        return section;
    }

    public Collection<SettingSection> getSections() {
        return sections.values();
    }

    /**
     * Reads the named file (null: the one read before, at first the emulator's config). A file
     * that cannot be read leaves no settings.
     */
    public void loadSettings(String fileName) {
        if (fileName != null) {
            this.fileName = fileName;
        }
        try {
            sections = IniFile.read(getSettingsFile(this.fileName));
        } catch (IOException e) {
            Logger.error("读取配置失败: " + e);
            sections = new LinkedHashMap<>();
        }
    }

    /**
     * Writes every section to the named file (null: the file last loaded).
     */
    public void saveSettings(String fileName) {
        if (fileName != null) {
            this.fileName = fileName;
        }
        try {
            IniFile.write(getSettingsFile(this.fileName), sections);
        } catch (IOException e) {
            Logger.error("保存配置失败: " + e);
        }
    }
}

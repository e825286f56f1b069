package app.model;

/**
 * A change the user made to one setting in the settings screen, handed to whoever tracks edited
 * keys.
 */
public class SettingUpdate {
    private final Setting setting;

    public SettingUpdate(Setting setting) {
        this.setting = setting;
    }

    public String getKey() {
        return setting.getKey();
    }
}

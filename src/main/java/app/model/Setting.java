package app.model;

/**
 * One "key = value" line of a section of the emulator's INI file.
 */
public abstract class Setting {
    private final String key;
    private final String section;

    public Setting(String key, String section) {
        this.key = key;
        this.section = section;
    }

    public String getKey() {
        return key;
    }

    public String getSection() {
        return section;
    }

    /**
     * The text written after "key = " in the file.
     */
    public abstract String getValueAsString();
}

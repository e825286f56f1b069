/*
 * A true/false setting written to the INI file as "True" or "False".
 */
package app.model;

public class BooleanSetting extends Setting {
    private boolean value;

    public BooleanSetting(String key, String section, boolean value) {
        super(key, section);
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public String getValueAsString() {
        return value ? "True" : "False";
    }
}

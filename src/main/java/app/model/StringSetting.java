/*
 * A setting whose value is a mutable string; getValueAsString returns that same string unchanged,
 * null included, with no conversion.
 */
package app.model;

public class StringSetting extends Setting {
    private String value;

    public StringSetting(String key, String section, String value) {
        super(key, section);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getValueAsString() {
        return value;
    }
}

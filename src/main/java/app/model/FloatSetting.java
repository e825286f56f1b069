/*
 * A float setting; Float.toString writes 1.5f as "1.5", which IniFile reads back as a FloatSetting
 * because it is not an int.
 */
package app.model;

public class FloatSetting extends Setting {
    private float value;

    public FloatSetting(String key, String section, float value) {
        super(key, section);
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public String getValueAsString() {
        return Float.toString(value);
    }
}

/*
 * An int setting written in decimal, so "42" reads back as an IntSetting because parse tries int
 * first.
 */
package app.model;

public class IntSetting extends Setting {
    private int value;

    public IntSetting(String key, String section, int value) {
        super(key, section);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String getValueAsString() {
        return Integer.toString(value);
    }
}

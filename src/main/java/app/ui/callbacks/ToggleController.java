/*
 * Sets the checked state and visibility; isChecked returns a boxed Boolean, so it can be null.
 */
package app.ui.callbacks;

public interface ToggleController {
    void setChecked(boolean checked);

    void setVisible(boolean visible);

    Boolean isChecked();
}

/*
 * Shows, hides, locks, toggles and resets a panel.
 */
package app.ui.callbacks;

public interface PanelController {
    void show();

    void hide();

    void setLocked(boolean locked);

    void toggle();

    void reset();
}

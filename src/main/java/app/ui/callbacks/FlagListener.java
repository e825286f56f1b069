/*
 * Receives a single boolean state whenever it changes.
 */
package app.ui.callbacks;

public interface FlagListener {
    void onFlagChanged(boolean flag);
}

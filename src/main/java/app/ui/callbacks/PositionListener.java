/*
 * Receives position changes, both axes together or one axis at a time.
 */
package app.ui.callbacks;

public interface PositionListener {
    void onPositionChanged(int x, int y);

    void onXChanged(int x);

    void onYChanged(int y);
}

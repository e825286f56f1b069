/*
 * Receives a width and height that have been set.
 */
package app.ui.callbacks;

public interface SizeChangeListener {
    void onSizeSet(int width, int height);
}

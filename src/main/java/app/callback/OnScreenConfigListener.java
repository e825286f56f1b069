package app.callback;

/**
 * Hears from the game screen which screen layout the layout editor saved: an existing one chosen
 * again, or a new one added.
 */
public interface OnScreenConfigListener {
    void onConfigSelected(int layoutId);

    void onConfigAdded(int layoutId);
}

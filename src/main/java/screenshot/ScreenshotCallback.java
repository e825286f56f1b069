package screenshot;

import android.graphics.Bitmap;

/**
 * Receives the picture that a {@link config.GameConfig} took of the running game.
 */
public interface ScreenshotCallback {

    /**
     * @param bitmap   the game picture
     * @param filePath the file the picture was saved to, or null when it was only kept in memory
     */
    void onScreenshot(Bitmap bitmap, String filePath);
}

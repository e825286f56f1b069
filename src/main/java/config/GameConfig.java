package config;

import screenshot.ScreenshotCallback;

/**
 * Takes a picture of the running game for the translation feature. The host application sets it
 * through EmulatorSettings.setGameConfig.
 */
public interface GameConfig {

    /**
     * @param fileName where the picture may be saved; the provider reports the file it wrote, if
     *                 any, to the callback
     */
    void takeScreenshot(String fileName, ScreenshotCallback callback);
}

package app.loader;

import org.obsator.citra_emu.CitraApplication;
import org.obsator.citra_emu.model.GameDatabase;

/**
 * Brings a game file picked from the menu into the game library.
 */
public class PendingLoader {

    /**
     * Adds the game at path to the library (nothing when it is no game file), then runs onLoaded.
     */
    public void load(String path, Runnable onLoaded) {
        GameDatabase.attemptToAddGame(CitraApplication.gameDatabase.getWritableDatabase(), path);
        onLoaded.run();
    }
}

/*
 * Reads and writes one boolean in the app's default shared preferences. Both calls get those
 * preferences through App.getAppContext().
 */
package app.utils;

import android.preference.PreferenceManager;

import com.norvinor.library.App;

/**
 * Whether the two screens are shown swapped; kept in the default preferences.
 */
public class SwapScreenSettings {
    private static final String KEY_SWAP_SCREENS = "EmulationMenuSettings_SwapScreens";

    public static boolean getSwapScreens() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getBoolean(KEY_SWAP_SCREENS, false);
    }

    public static void setSwapScreens(boolean swap) {
        // apply() writes to disk in the background, but a following getSwapScreens already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putBoolean(KEY_SWAP_SCREENS, swap).apply();
    }
}

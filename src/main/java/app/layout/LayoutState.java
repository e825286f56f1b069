package app.layout;

import android.preference.PreferenceManager;

import com.norvinor.library.App;

/**
 * The screen layout the core was last told to use (the preset id, 5 landscape by default); kept
 * in the default preferences so the game screen starts with it.
 */
public class LayoutState {
    private static final String KEY_CURRENT_LAYOUT = "EmulationMenuSettings_LandscapeScreenLayout";

    public static int getCurrentLayout() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).getInt(KEY_CURRENT_LAYOUT, 5);
    }

    public static void setCurrentLayout(int layout) {
        PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putInt(KEY_CURRENT_LAYOUT, layout).apply();
    }
}

package app.settings;

import android.content.SharedPreferences;

import com.norvinor.library.App;

import java.util.Set;

/**
 * Backed by the "aiwu_simulator_other" preferences file, with one lazily created editor shared by
 * all setters.
 */
public class SimulatorOtherSettings {

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    private SimulatorOtherSettings() {
    }

    private SharedPreferences.Editor getEditor() {
        if (this.editor == null) {
            this.editor = getPreferences().edit();
        }
        return this.editor;
    }

    public static SimulatorOtherSettings getInstance() {
        return SimulatorOtherSettingsHolder.instance;
    }

    private SharedPreferences getPreferences() {
        if (this.preferences == null) {
            this.preferences = App.getAppContext().getSharedPreferences("aiwu_simulator_other", 0);
        }
        return this.preferences;
    }

    public void setTranslateAppId(String str) {
        getEditor().putString("translate_app_id", str).apply();
    }

    public void setTranslateAppSecret(String str) {
        getEditor().putString("translate_app_secret", str).apply();
    }

    public void setTranslateEnabled(boolean z) {
        getEditor().putBoolean("translate_enable", z).apply();
    }

    public void setTranslateResultLayout(int i) {
        getEditor().putInt("translate_result_layout", i).apply();
    }

    public void setTranslateGameLanguage(String str) {
        getEditor().putString("translate_game_language", str).apply();
    }

    public boolean isExpandToCutout() {
        return getPreferences().getBoolean("expand_to_cutout", false);
    }

    /**
     * Returns null when nothing was ever stored. Android does not allow a set returned here to be
     * modified, so callers must copy it before changing it.
     */
    public Set<String> getFloatWindowDisabled() {
        return getPreferences().getStringSet("float_window_setting_disable", null);
    }

    public String getFloatWindowSort() {
        // Returns an empty string, not null, when unset.
        return getPreferences().getString("float_window_setting_sort", "");
    }

    public String getTranslateAppId() {
        return getPreferences().getString("translate_app_id", "");
    }

    public String getTranslateAppSecret() {
        return getPreferences().getString("translate_app_secret", "");
    }

    public boolean isTranslateEnabled() {
        return getPreferences().getBoolean("translate_enable", false);
    }

    public int getTranslateResultLayout() {
        // Defaults to layout 1 when unset.
        return getPreferences().getInt("translate_result_layout", 1);
    }

    public String getTranslateGameLanguage() {
        // Defaults to recognising the language when unset.
        return getPreferences().getString("translate_game_language", "auto");
    }

    public boolean isAutoHideControls() {
        return getPreferences().getBoolean("auto_hide_controls", true);
    }

    public boolean isDpadOnlyFourDirections() {
        return getPreferences().getBoolean("dpad_only_four_directions", false);
    }

    /**
     * The caller supplies the default for when the key is unset. isOnScreenControlsDisabled works
     * the same way.
     */
    public boolean isOnScreenTouchDisabled(boolean z) {
        return getPreferences().getBoolean("on_screen_touch_disable", z);
    }

    public boolean isFloatWindowShown() {
        return getPreferences().getBoolean("float_window_setting_window_show", true);
    }

    public boolean isOnScreenControlsHapticFeedback() {
        return getPreferences().getBoolean("on_screen_controls_haptic_feedback", false);
    }

    public boolean isOnScreenControlsDisabled(boolean z) {
        return getPreferences().getBoolean("on_screen_controls_disable", z);
    }

    /**
     * Resets display, control and float-window keys plus the translate switch and layout. The
     * translate app id and secret are not removed.
     */
    public void resetAll() {
        getEditor().remove("expand_to_cutout").remove("on_screen_controls_haptic_feedback").remove("translate_enable").remove("translate_result_layout").remove("on_screen_controls_disable").remove("on_screen_touch_disable").remove("auto_hide_controls").remove("dpad_only_four_directions").remove("float_window_setting_window_show").remove("float_window_setting_sort").remove("float_window_setting_disable").apply();
    }

    public void setAutoHideControls(boolean z) {
        getEditor().putBoolean("auto_hide_controls", z).apply();
    }

    public void setDpadOnlyFourDirections(boolean z) {
        getEditor().putBoolean("dpad_only_four_directions", z).apply();
    }

    public void setOnScreenTouchDisabled(boolean z) {
        getEditor().putBoolean("on_screen_touch_disable", z).apply();
    }

    public void setExpandToCutout(boolean z) {
        getEditor().putBoolean("expand_to_cutout", z).apply();
    }

    public void setFloatWindowDisabled(Set<String> set) {
        getEditor().putStringSet("float_window_setting_disable", set).apply();
    }

    public void setFloatWindowSort(String str) {
        getEditor().putString("float_window_setting_sort", str).apply();
    }

    public void setFloatWindowShown(boolean z) {
        getEditor().putBoolean("float_window_setting_window_show", z).apply();
    }

    public void setOnScreenControlsHapticFeedback(boolean z) {
        getEditor().putBoolean("on_screen_controls_haptic_feedback", z).apply();
    }

    public void setOnScreenControlsDisabled(boolean z) {
        getEditor().putBoolean("on_screen_controls_disable", z).apply();
    }

    private static class SimulatorOtherSettingsHolder {
        private static SimulatorOtherSettings instance = new SimulatorOtherSettings();
    }
}

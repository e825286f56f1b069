/*
 * Keeps miscellaneous emulator options in the "aiwu_simulator_other" preferences file behind a
 * lazily created singleton: screen cutout, on-screen control and touch switches, floating window
 * display, and translation settings. Each getter supplies its own default when a key is unset, and
 * each setter writes through one cached Editor and saves with apply.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvinor.library.App;

import java.util.Set;

public class SimulatorOtherSettings {

    /**
     * Created on the first write and shared by every setter; apply updates the in-memory values at
     * once, so a getter called right after a setter sees the new value.
     */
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
            this.preferences = App.getAppContext().getSharedPreferences("aiwu_simulator_other", Context.MODE_PRIVATE);
        }
        return this.preferences;
    }

    /**
     * The translation id and secret, like the game language, are left untouched by resetAll.
     */
    public void setTranslateAppId(String appId) {
        getEditor().putString("translate_app_id", appId).apply();
    }

    public void setTranslateAppSecret(String appSecret) {
        getEditor().putString("translate_app_secret", appSecret).apply();
    }

    public void setTranslateEnabled(boolean enabled) {
        getEditor().putBoolean("translate_enable", enabled).apply();
    }

    /**
     * The layout is a plain int that defaults to 1 when unset; values are not checked here.
     */
    public void setTranslateResultLayout(int layout) {
        getEditor().putInt("translate_result_layout", layout).apply();
    }

    public void setTranslateGameLanguage(String language) {
        getEditor().putString("translate_game_language", language).apply();
    }

    public boolean isExpandToCutout() {
        return getPreferences().getBoolean("expand_to_cutout", false);
    }

    public Set<String> getFloatWindowDisabled() {
        // Returns null, not an empty set, when nothing has been saved; a returned set belongs to
        // SharedPreferences and must not be modified.
        return getPreferences().getStringSet("float_window_setting_disable", null);
    }

    public String getFloatWindowSort() {
        // An unset sort order comes back as an empty string rather than null.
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
        return getPreferences().getInt("translate_result_layout", 1);
    }

    public String getTranslateGameLanguage() {
        // Defaults to recognising the language when unset.
        return getPreferences().getString("translate_game_language", "auto");
    }

    public boolean isAutoHideControls() {
        // Auto-hide of the controls and display of the floating window both default to on; the
        // other switches default to off.
        return getPreferences().getBoolean("auto_hide_controls", true);
    }

    public boolean isDpadOnlyFourDirections() {
        return getPreferences().getBoolean("dpad_only_four_directions", false);
    }

    /**
     * The caller supplies the default, so the unset case can differ between call sites;
     * isOnScreenControlsDisabled works the same way.
     */
    public boolean isOnScreenTouchDisabled(boolean defaultValue) {
        return getPreferences().getBoolean("on_screen_touch_disable", defaultValue);
    }

    public boolean isFloatWindowShown() {
        return getPreferences().getBoolean("float_window_setting_window_show", true);
    }

    public boolean isOnScreenControlsHapticFeedback() {
        return getPreferences().getBoolean("on_screen_controls_haptic_feedback", false);
    }

    public boolean isOnScreenControlsDisabled(boolean defaultValue) {
        return getPreferences().getBoolean("on_screen_controls_disable", defaultValue);
    }

    /**
     * Removes the control, display, floating window, translate enable and layout keys so their
     * getters fall back to defaults; the translation id, secret and game language are kept.
     */
    public void resetAll() {
        getEditor().remove("expand_to_cutout").remove("on_screen_controls_haptic_feedback").remove("translate_enable").remove("translate_result_layout").remove("on_screen_controls_disable").remove("on_screen_touch_disable").remove("auto_hide_controls").remove("dpad_only_four_directions").remove("float_window_setting_window_show").remove("float_window_setting_sort").remove("float_window_setting_disable").apply();
    }

    public void setAutoHideControls(boolean enabled) {
        getEditor().putBoolean("auto_hide_controls", enabled).apply();
    }

    public void setDpadOnlyFourDirections(boolean enabled) {
        getEditor().putBoolean("dpad_only_four_directions", enabled).apply();
    }

    public void setOnScreenTouchDisabled(boolean enabled) {
        getEditor().putBoolean("on_screen_touch_disable", enabled).apply();
    }

    public void setExpandToCutout(boolean expand) {
        getEditor().putBoolean("expand_to_cutout", expand).apply();
    }

    public void setFloatWindowDisabled(Set<String> set) {
        // Passing null removes the key, after which getFloatWindowDisabled returns null.
        getEditor().putStringSet("float_window_setting_disable", set).apply();
    }

    public void setFloatWindowSort(String sort) {
        getEditor().putString("float_window_setting_sort", sort).apply();
    }

    public void setFloatWindowShown(boolean shown) {
        getEditor().putBoolean("float_window_setting_window_show", shown).apply();
    }

    public void setOnScreenControlsHapticFeedback(boolean enabled) {
        getEditor().putBoolean("on_screen_controls_haptic_feedback", enabled).apply();
    }

    public void setOnScreenControlsDisabled(boolean enabled) {
        getEditor().putBoolean("on_screen_controls_disable", enabled).apply();
    }

    private static class SimulatorOtherSettingsHolder {
        private static SimulatorOtherSettings instance = new SimulatorOtherSettings();
    }
}

/*
 * Keeps one process-wide flag for the user's consent. isAgreed reads false until agree has run
 * once, and the value then persists across launches.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvinor.library.App;

/**
 * Whether the user has agreed to the user agreement and privacy policy, kept in the
 * "aiwu_agreement" preferences file.
 */
public class AgreementSettings {

    private AgreementSettings() {
    }

    public static AgreementSettings getInstance() {
        return AgreementSettingsHolder.instance;
    }

    /**
     * Looked up on every call rather than cached, so the application context must exist before the
     * first use.
     */
    private SharedPreferences getPreferences() {
        return App.getAppContext().getSharedPreferences("aiwu_agreement", Context.MODE_PRIVATE);
    }

    public boolean isAgreed() {
        return getPreferences().getBoolean("agreed", false);
    }

    public void agree() {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following isAgreed already sees true.
        getPreferences().edit().putBoolean("agreed", true).apply();
    }

    private static class AgreementSettingsHolder {

        /**
         * Created on the first getInstance call; class initialization makes this lazy and
         * thread-safe without locking.
         */
        static final AgreementSettings instance = new AgreementSettings();
    }
}

package listener;

/**
 * Told by FeatureManager when the translation service has accepted the credentials.
 */
public interface TranslateListener {

    /**
     * @param appId the app id the service answered for
     */
    void onProfileChanged(String appId);
}

/*
 * Runs screen translation for the game. refreshData checks that a view, a screenshot source and
 * both credentials are set, then asks the GameConfig for a screenshot. translate sends that
 * picture on an io thread and comes back on the main scheduler to showResult, which fills the
 * TranslateViewGroup. The singleton keeps credentials, view, listener and layout choice between
 * calls and holds at most one Subscription, which cancelRequest drops. refreshData does nothing
 * before init, and release clears the view and source again.
 */
package feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.norvinor.translate.service.ScreenShooterService;
import com.norvinor.translate.view.TranslateViewGroup;

import java.io.File;

import app.resource.StringIds;
import app.scheduler.MainScheduler;
import app.settings.SimulatorOtherSettings;
import app.settings.ToastUtils;
import config.GameConfig;
import listener.TranslateListener;
import rx.Single;
import rx.Subscription;
import rx.schedulers.Schedulers;
import translate.TranslationServiceStandIn;

/**
 * 游戏截图翻译。
 * Takes a screenshot of the game through the GameConfig the host set, sends it with the
 * credentials and the game language to the translation service and shows the answer in the
 * TranslateViewGroup over the game. Set up by the game screen while translation is on; the
 * settings page changes the values through EmulatorSettings at any time.
 */
public class FeatureManager {

    /** The language the game text is translated into. */
    private static final String TARGET_LANGUAGE = "zh";

    /**
     * Built when the class loads; every caller shares this one instance and its fields.
     */
    private static final FeatureManager instance = new FeatureManager();

    private final TranslationServiceStandIn service = new TranslationServiceStandIn();

    /**
     * Application context taken by reload, so the activity handed to init is not kept here.
     */
    private Context context;
    private String appId;
    private String appSecret;
    private TranslateViewGroup translateView;
    private GameConfig gameConfig;
    private TranslateListener listener;
    /**
     * Cache-dir file handed to the screenshot provider; reload sets it.
     */
    private String screenshotPath;
    /**
     * Starts at 1, so results show in place until setResultLayout picks 0.
     */
    private int resultLayout = 1;
    private boolean loggingEnabled;
    /**
     * The running translation request, or null.
     */
    private Subscription subscription;

    private FeatureManager() {
    }

    public static FeatureManager getInstance() {
        return instance;
    }

    /**
     * Called each time translation is switched on for the game screen. Starts the screenshot
     * service, whose notification stays while translation is on.
     */
    public void init(Activity activity, String appId, String appSecret, TranslateViewGroup translateView, GameConfig gameConfig) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.translateView = translateView;
        this.gameConfig = gameConfig;
        reload(activity);
        // Runs after reload, which sets the context this start uses.
        ContextCompat.startForegroundService(context, new Intent(context, ScreenShooterService.class));
    }

    /**
     * Takes the context again and drops the result on screen, whose places belong to the old
     * screen size.
     */
    public void reload(Context context) {
        this.context = context.getApplicationContext();
        // The file name is fixed, so each screenshot replaces the last one.
        screenshotPath = new File(context.getCacheDir(), "translate_screenshot.png").getAbsolutePath();
        // Also clears the view, which init has already set to the new one.
        resetData();
    }

    public void setListener(TranslateListener listener) {
        this.listener = listener;
    }

    public void setSavePath(String appId) {
        this.appId = appId;
    }

    public void setDownloadPath(String appSecret) {
        this.appSecret = appSecret;
    }

    /** The game language; getStoragePath reads it back. */
    public void setCachePath(String language) {
        // The language is not kept in this object; the next refreshData reads it back through
        // getStoragePath.
        SimulatorOtherSettings.getInstance().setTranslateGameLanguage(language);
    }

    public String getStoragePath() {
        return SimulatorOtherSettings.getInstance().getTranslateGameLanguage();
    }

    /**
     * 0 shows the whole text in one block, 1 shows each block in its place. Used from the next
     * translation on.
     */
    public void setResultLayout(int resultLayout) {
        this.resultLayout = resultLayout;
    }

    /** The result layout again, under the name EmulatorSettings.setPlayerIndex calls. */
    public void setPlayerIndex(int index) {
        setResultLayout(index);
    }

    public void setCloudSync(boolean loggingEnabled) {
        this.loggingEnabled = loggingEnabled;
    }

    /**
     * Translates the game screen now. Does nothing while no game screen is set up. A request still
     * running is dropped for the new one.
     */
    public void refreshData() {
        // Both are null before init and after release.
        if (translateView == null || gameConfig == null) {
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
            ToastUtils.showResource(StringIds.emu_lib_translate_empty_tip);
            return;
        }
        cancelRequest();
        // Copied now, so the callback and the request use the values of this call even if the
        // setters change the fields meanwhile.
        String id = appId;
        String secret = appSecret;
        String language = getStoragePath();
        // The callback's file path is not used; only the bitmap goes to the service.
        gameConfig.takeScreenshot(screenshotPath, (bitmap, filePath) -> translate(bitmap, id, secret, language));
    }

    private void translate(Bitmap bitmap, String id, String secret, String language) {
        // service.translate runs on an io thread; the result or error is delivered on
        // MainScheduler's scheduler, where the view is touched.
        subscription = Single.fromCallable(() -> service.translate(bitmap, id, secret, language, TARGET_LANGUAGE))
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(result -> showResult(result, bitmap, id), this::showError);
    }

    private void showResult(TranslationServiceStandIn.Result result, Bitmap bitmap, String id) {
        // A result arriving after release finds the view null. A result carrying an error code
        // returns before clear, so the previous blocks stay.
        if (translateView == null || result.errorCode != TranslationServiceStandIn.ERROR_NONE) {
            return;
        }
        translateView.clear();
        if (resultLayout == 0) {
            translateView.showSummary(result.translatedText);
        } else {
            // Region rects are in bitmap pixels, and the view scales them by this size.
            translateView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
            for (TranslationServiceStandIn.Region region : result.regions) {
                translateView.showInPlace(region.rect, region.translatedText);
            }
        }
        // The service accepted these credentials.
        if (listener != null) {
            // Called only on a successful answer, with the id sent in this request rather than the
            // current field.
            listener.onProfileChanged(id);
        }
    }

    private void showError(Throwable e) {
        // Otherwise an error leaves the screen unchanged and reports nothing.
        if (loggingEnabled) {
            e.printStackTrace();
        }
    }

    private void cancelRequest() {
        if (subscription != null) {
            subscription.unsubscribe();
            // Cleared so a second call does nothing.
            subscription = null;
        }
    }

    /**
     * Drops the request still running and the result on screen.
     */
    public void resetData() {
        cancelRequest();
        if (translateView != null) {
            translateView.clear();
        }
    }

    /**
     * Translation switched off: stops the screenshot service as well.
     */
    public void stop() {
        // context is null only while neither init nor reload has run.
        resetData();
        if (context != null) {
            context.stopService(new Intent(context, ScreenShooterService.class));
        }
    }

    /**
     * The game screen is gone: lets go of it.
     */
    public void release() {
        stop();
        // Cleared after stop, so later refreshData calls and a late showResult both return early.
        translateView = null;
        gameConfig = null;
        listener = null;
    }
}

/*
 * Base entry activity that receives a launch intent, gates on user agreement and storage
 * permission, and then resets settings, restores saves, or prepares and launches a game according
 * to the extraMarketAction int extra. onCreate sets up the view and orientation, redirects
 * launcher-category starts to the market app, rejects intents without extras, and then calls
 * onBeforeCheck and checkUserAgreement. Acceptance leads to requestStoragePermissions, and granted
 * permissions lead to loadByAction and handleMarketAction. Game paths that need unpacking are
 * resolved on BackgroundExecutor, with progress and completion posted back through runOnUiIfAlive.
 * Subclasses supply the abstract launch, reset, restore and unzip-type hooks and may override the
 * path and permission defaults.
 */
package com.norvinor.library;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import androidx.core.app.ActivityCompat;
import app.dialog.ProgressDialog2;
import app.resource.ColorResIds;
import com.norvinor.citra.R;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;
import app.settings.AgreementSettings;
import app.settings.AppUtils;
import app.settings.BackgroundExecutor;
import app.settings.DialogUtils;
import app.settings.FileUtils;
import app.settings.SimulatorSettings;
import app.settings.ToastUtils;
import app.settings.UriUtils;
import app.ui.callbacks.SelectionListener;
import androidx.core.content.ContextCompat;
import app.cheat.CheatRequestFactory;
import helper.AppHelper;
import net.melsatia.Callback2;

public abstract class EntryAbsActivity extends FragmentActivity implements SelectionListener {


    /**
     * Also serves as the view whose post() defers the agreement and permission dialogs out of the
     * current call.
     */
    private ImageView loadingImage;
    private TextView loadingTip;
    /**
     * Set in handleMarketAction when a game launch begins; finishWithDelay measures elapsed time
     * from it.
     */
    private long startTime;
    /**
     * Kept so onBackPressed does not stack a second dialog and onDestroy can dismiss it.
     */
    private ProgressDialog2 exitDialog;
    private Animation loadingAnim;

    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    private static final int REQUEST_CODE = 200;


    public EntryAbsActivity() {
    }

    /**
     * Hook that runs after the launcher and extras checks pass, immediately before the agreement
     * check.
     */
    public void onBeforeCheck() {
    }

    protected void checkUserAgreement() {
        if (AgreementSettings.getInstance().isAgreed()) {
            onAgreementAccepted();
        } else {
            // The dialog is queued on the view's message queue instead of being shown inside the
            // onCreate call.
            loadingImage.post(() -> showUserAgreementDialog());
        }
    }

    /**
     * Reached directly when agreement was stored earlier, or from the accept button; it enables
     * statistics and then moves on to the permission check.
     */
    protected void onAgreementAccepted() {
        StatService.setAuthorizedState(EntryAbsActivity.this, true);
        StatService.start(EntryAbsActivity.this);
        requestStoragePermissions();
    }

    protected void loadByAction() {
        showLoadingAnimation();
        handleMarketAction(getMarketAction());
    }

    /**
     * The alive check happens on the calling thread when this is called, not later when the
     * runnable actually runs on the UI thread. Background unpacking callbacks go through here so
     * they do not touch a finishing activity.
     */
    protected void runOnUiIfAlive(Runnable runnable) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        runOnUiThread(runnable);
    }

    protected void applyOrientation() {
        // Actions 2 and 3 (restore saves, reset) keep the orientation of the activity behind.
        // Everything else uses portrait when getLastConfigPosition exceeds 10 (e.g. 12) and sensor
        // landscape otherwise (e.g. 10).
        int action = getMarketAction();
        if (action == 2 || action == 3) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            setRequestedOrientation(SimulatorSettings.getInstance().getLastConfigPosition() > 10 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }


    protected void showErrorDialog(CharSequence error) {
        DialogUtils.showMessageDialog(this, error, this::onErrorDismissClick, false);
    }

    /**
     * GET request carrying the market game id and ApiVersionCode 1; the caller's callback decides
     * the result type T.
     */
    protected <T> void requestInitData(Callback2<T> callback) {
        CheatRequestFactory.<T>createGetRequest("https://service.emuportal.example/EmuInit.aspx", this)
                .params("Id", getMarketGameId())
                .params("ApiVersionCode", 1)
                .execute(callback);
    }

    protected void showLoadingTip(CharSequence msg) {
        if (loadingTip != null) {
            loadingTip.setText(msg);
            loadingTip.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingTip() {
        if (loadingTip != null) {
            loadingTip.setVisibility(View.GONE);
        }
    }

    protected void showUserAgreementDialog() {
        // Each link span covers exactly the text appended between its recorded start and end, so
        // the order of the appends below fixes where the links land.
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(StringIds.emu_lib_user_agreement_and_privacy_policy_hint_text));
        int selectionStart = builder.length();
        builder.append(getString(StringIds.emu_lib_user_service));
        int selectionEnd = builder.length();
        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //跳转到用户协议
                AppUtils.openUrl("https://m.emuportal.example/UserAgreement_Emulator.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Drawn in the link color with the default underline removed.
                ds.setColor(getResources().getColor(ColorResIds.color_4987C6));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(userSpan, selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(getString(StringIds.emu_lib_and));
        selectionStart = builder.length();
        builder.append(getString(StringIds.emu_lib_privacy_policy));
        selectionEnd = builder.length();
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //跳转隐私政策
                AppUtils.openUrl("https://m.emuportal.example/PrivacyPolicy_Emulator.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(ColorResIds.color_4987C6));
                ds.setUnderlineText(false);
            }
        };
        builder.setSpan(privacySpan, selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(getString(StringIds.emu_lib_user_agreement_and_privacy_policy_surplus_text));
        String title = getString(StringIds.emu_lib_user_agreement_and_privacy_policy);
        String positiveContent = getString(StringIds.emu_lib_agree);
        String negativeContent = getString(StringIds.emu_lib_no_use);
        // Accepting stores the agreement and continues the flow; declining finishes the activity.
        DialogUtils.showChoiceDialog(this, title, builder, positiveContent, this::onAgreementAcceptClick, negativeContent, this::onAgreementDeclineClick, false);
    }

    protected void finishWithDelay() {
        long endTime = System.currentTimeMillis();
        // Keeps the loading screen up for about one second from startTime. For example, 400 ms
        // elapsed gives a 600 ms delay, and 1500 ms elapsed finishes at once. Exactly 1000 ms
        // elapsed takes the delayed branch with a delay of 0.
        if (endTime - startTime > 1000) {
            runOnUiIfAlive(() -> {
                onLaunchComplete();
                finish();
            });
        } else {
            // Posted on App's main handler, and runOnUiIfAlive checks the activity again when the
            // delay expires.
            App.getMainHandler().postDelayed(() -> runOnUiIfAlive(new Runnable() {
                @Override
                public void run() {
                    onLaunchComplete();
                    finish();
                }
            }), 1000 - endTime + startTime);
        }
    }

    protected void showToastAndFinish(CharSequence msg) {
        ToastUtils.showMessage(msg);
        finish();
    }

    protected boolean jumpToMarket() {
        // When other activities besides this one are tracked, it only finishes, without opening
        // the market app.
        if (App.getInstance().getActivities().size() > 1) {
            finish();
            return true;
        }
        try {
            // Tries the deep-link URI first, then an explicit activity in the market package, then
            // shows an error toast. Every path finishes and returns true.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("25scheme://com.norvinor.market/splash")).putExtra("extra_type", 7).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW).setClassName("com.norvinor.market", "com.norvinor.market.ui.activity.SplashActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e2) {
                e2.printStackTrace();
                ToastUtils.showResource(StringIds.emu_lib_jump_market_error);
            }
        }
        finish();
        return true;
    }

    @Override
    public void onSelected(int position) {
        // Sent back as RESULT_OK with the chosen position in the extraResult extra, then the
        // activity finishes.
        runOnUiIfAlive(() -> finishWithResult(position));
    }

    /**
     * This default and the next two return false; subclasses override them to change unpacking and
     * path handling.
     */
    public boolean isUnzipOverwrite() {
        return false;
    }

    public boolean isUnzipFlattened() {
        return false;
    }

    public boolean isCustomPathAllowed() {
        return false;
    }

    /**
     * Here and in the other intent getters, any exception while reading extras is logged and the
     * stated default is returned.
     */
    protected boolean isDeleteZipAfter() {
        try {
            return getIntent().getBooleanExtra("extraMarketDeleteZip", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void postExtractProgress(int progress) {
        showLoadingTip(getString(StringIds.emu_lib_unzip_progress_tip, progress));
    }

    /**
     * Called from the background extract job; it hops to the UI thread before touching views.
     */
    private void onExtractProgressChanged(long current, long total, int percent) {
        runOnUiIfAlive(() -> postExtractProgress(percent));
    }

    private void postPermissionDialog(List<String> permissionList) {
        showPermissionDialog(permissionList);
    }

    private void onExitClick(View v) {
        finish();
    }

    private void finishWithResult(int position) {
        Intent intent = new Intent();
        intent.putExtra("extraResult", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onErrorDismissClick(View v) {
        finish();
    }

    /**
     * Requests only the permissions still denied, under REQUEST_CODE.
     */
    private void onPermissionAcceptClick(List<String> permissionList, View v) {
        ActivityCompat.requestPermissions(EntryAbsActivity.this,
                permissionList.toArray(new String[0]),
                REQUEST_CODE);
    }

    private void onPermissionDeniedClick(View v) {
        finish();
    }

    private void onAgreementAcceptClick(View v) {
        AgreementSettings.getInstance().agree();
        onAgreementAccepted();
    }

    protected void showPermissionDialog(List<String> permissionList) {
        SpannableStringBuilder builder = new SpannableStringBuilder(getString(StringIds.emu_lib_permission_content));

        builder.append("\n\n");
        int selectionStart = builder.length();
        builder.append(getString(StringIds.emu_lib_permission_storage_title));
        int selectionEnd = builder.length();
        int color = getResources().getColor(ColorResIds.color_4987C6);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        builder.setSpan(span, selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append("\n");
        builder.append(getString(StringIds.emu_lib_permission_storage_content));
        String title = getString(StringIds.emu_lib_permission_title);
        String positiveContent = getString(StringIds.emu_lib_permission_ok);
        String negativeContent = getString(StringIds.emu_lib_permission_no);
        DialogUtils.showChoiceDialog(this,
                title,
                builder,
                positiveContent,
                v -> onPermissionAcceptClick(permissionList, v),
                negativeContent,
                this::onPermissionDeniedClick, false);
    }

    private void onAgreementDeclineClick(View v) {
        finish();
    }


    /**
     * The animation is loaded once and reused on later calls.
     */
    private void showLoadingAnimation() {
        if (loadingAnim == null) {
            loadingAnim = AnimationUtils.loadAnimation(this, R.anim.emu_lib_loading_anim);
        }
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnim);
    }

    /**
     * Runs on the UI thread after resolveGamePath has set EmulatorSettings.appName.
     */
    private void onPathResolved() {
        launchGame(EmulatorSettings.appName, isExternalLaunch());
        hideLoadingTip();
    }

    /**
     * Runs on the background executor. Type 1 unzips and uses the returned directory. Other types
     * extract; if the first listed entry equals gamePath, gamePath is already a directory,
     * otherwise the archive's parent directory is used. A non-empty customGamePath overrides both.
     */
    private void resolveGamePath(int unzipType, String gamePath, String customGamePath) {
        if (unzipType == 1) {
            String unzipDir = FileUtils.unzip(gamePath, (current, total, percent) -> onUnzipProgressChanged(current, total, percent));
            if (TextUtils.isEmpty(customGamePath)) {
                EmulatorSettings.appName = unzipDir;
            } else {
                EmulatorSettings.appName = customGamePath;
            }
        } else {
            List<String> unzipList = FileUtils.extract(gamePath, false, isUnzipOverwrite(), isUnzipFlattened(), (current, total, percent) -> onExtractProgressChanged(current, total, percent));
            if (TextUtils.isEmpty(customGamePath)) {
                if (unzipList.get(0).equals(gamePath)) {//说明直接是目录
                    EmulatorSettings.appName = gamePath;
                } else {
                    EmulatorSettings.appName = new File(gamePath).getParent();
                }
            } else {
                EmulatorSettings.appName = customGamePath;
            }
        }
        runOnUiIfAlive(this::onPathResolved);
    }

    private void showUnzipProgress(int progress) {
        showLoadingTip(getString(StringIds.emu_lib_unzip_progress_tip, progress));
    }

    private void onUnzipProgressChanged(long current, long total, int percent) {
        runOnUiIfAlive(() -> showUnzipProgress(percent));
    }

    public abstract boolean hasResetSettings();

    /**
     * Emulator resources are released first. A subclass that returns true from hasResetSettings
     * takes over finishing; otherwise a success toast is shown and the activity finishes.
     */
    public void resetSettings() {
        EmulatorSettings.releaseResources();

        if (!hasResetSettings()) {
            showToastAndFinish(getString(StringIds.emu_lib_reset_settings_success_tip));
        }
    }

    public abstract void restoreGameSaves(Uri gameFilePathUri, Uri gameDirPathUri, String savePath, boolean overrideExistSave, SelectionListener listener);

    /**
     * Needs at least one of the path, the file URI or the directory URI; with none, it returns
     * RESULT_CANCELED and finishes. When saves are not kept and the game id is non-zero, play
     * records are deleted first. This activity is passed as the listener, so onSelected ends the
     * flow.
     */
    protected void restoreSaves() {
        Uri gameFilePathUri = getMarketGameFileUri();
        Uri gameDirPathUri = getMarketGameDirUri();
        String savePath = getGamePath();

        if (TextUtils.isEmpty(savePath) && gameFilePathUri == null && gameDirPathUri == null) {
            setResult(RESULT_CANCELED);
            showToastAndFinish("获取数据出错");
            return;
        }
        boolean keepSaves = isKeepSaves();
        if (!keepSaves) {
            long gameId = getMarketGameId();
            if (gameId != 0) {
                EmulatorSettings.deletePlayRecords(gameId);
            }
        }
        restoreGameSaves(gameFilePathUri, gameDirPathUri, savePath, keepSaves, this);
    }

    /**
     * 0 is the default, which handleMarketAction treats as a game launch.
     */
    protected int getMarketAction() {
        try {
            return getIntent().getIntExtra("extraMarketAction", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public abstract void launchGame(String path, boolean isReplay);

    /**
     * Defaults to true, so existing saves are kept unless the extra says otherwise.
     */
    protected boolean isKeepSaves() {
        try {
            return getIntent().getBooleanExtra("extraKeepSaves", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    protected long getMarketGameId() {
        try {
            return getIntent().getLongExtra("extraMarketGameId", 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    protected String getMarketGameName() {
        try {
            return getIntent().getStringExtra("extraMarketGameName");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For an external launch, the path comes from the intent's data URI converted to a file, or
     * null if it cannot be converted. Otherwise it comes from the extraMarketPath extra.
     */
    protected String getGamePath() {
        try {
            if (isExternalLaunch()) {
                Uri uri = getIntent().getData();
                File file = UriUtils.toFile(uri);
                return file == null ? null : file.getAbsolutePath();
            }
            return getIntent().getStringExtra("extraMarketPath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract int getUnzipType(String path);

    protected boolean isSaleController() {
        try {
            return getIntent().getBooleanExtra("extraMarketSaleController", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected Uri getMarketGameDirUri() {
        try {
            return getIntent().getParcelableExtra("extraMarketGameDirPathUri");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected Uri getMarketGameFileUri() {
        try {
            return getIntent().getParcelableExtra("extraMarketGameFilePathUri");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any data URI whose text lacks the scheme string checked here counts as external; an intent
     * with no data never does.
     */
    private boolean isExternalLaunch() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String uriText = uri.toString();
            return !uriText.contains("aiwu://");
        }
        return false;
    }

    /**
     * Null means no override; a non-empty value replaces the launch path in both the direct and
     * the unpacked launch.
     */
    public String getCustomGamePath(int unzipType, String gamePath) {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the exit dialog is showing; confirming that dialog finishes the
        // activity.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        exitDialog = DialogUtils.showConfirmDialog(this, StringIds.emu_lib_entry_exit_tip, this::onExitClick, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is added before super.onCreate and the content view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.emu_lib_activity_entry);
        loadingImage = findViewById(ViewIds.ivLoading);
        loadingTip = findViewById(ViewIds.tvLoadingTip);
        // Orientation is applied before the launcher check, based on the action extra.
        applyOrientation();

        Set<String> categories = getIntent().getCategories();
        // A start from the launcher category is redirected; jumpToMarket always returns true, so
        // onCreate stops here.
        if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
            if (jumpToMarket()) return;
        }
        // Without extras there is no action or path to use; the error dialog finishes the activity
        // when dismissed.
        if (getIntent().getExtras() == null) {
            showErrorDialog("获取错误，请使用星云助手打开");
            return;
        }
        onBeforeCheck();
        checkUserAgreement();
    }

    public abstract void onLaunchComplete();

    @Override
    protected void onDestroy() {
        // Releases this activity from AppHelper, stops the loading animation, and dismisses any
        // exit dialog so it does not outlive the window.
        super.onDestroy();
        AppHelper.getInstance().release(this);
        if (loadingAnim != null) {
            loadingAnim.cancel();
        }
        if (loadingImage != null) {
            loadingImage.clearAnimation();
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every grant must succeed; an empty grantResults array never enters the loop and so
        // counts as success.
        if (requestCode == REQUEST_CODE) {
            boolean success = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    break;
                }
            }
            if (success) {
                loadByAction();
            } else {
                showErrorDialog(getString(StringIds.emu_lib_error_no_permissions));
            }
        }
    }

    /**
     * Both read and write storage are requested by default; an override returning null or an empty
     * array skips the permission step.
     */
    protected String[] getStoragePermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * 3 resets settings, 2 restores saves, and any other value launches a game.
     */
    protected void handleMarketAction(int type) {
        if (type == 3) {//恢复出厂设置
            resetSettings();
        } else if (type == 2) {//恢复游戏存档
            restoreSaves();
        } else {//开始游戏
            String savePath = getGamePath();
            boolean isCustomPathAllowed = isCustomPathAllowed();
            // Without custom paths, a null path is an error. On Android 11 and later, a path
            // containing android/data in any letter case is rejected; for example,
            // .../Android/data/x/game.iso matches once lowercased.
            if (!isCustomPathAllowed) {
                if (savePath == null) {//如果不是自定义路径，并且没有游戏路径
                    showToastAndFinish(getString(StringIds.emu_lib_error));
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (savePath.toLowerCase().contains("android/data")) {
                        showErrorDialog(getString(StringIds.emu_lib_error_android11));
                        return;
                    }
                }
            }
            // startTime and the shared EmulatorSettings state are reset here before any launch or
            // unpacking begins.
            startTime = System.currentTimeMillis();
            EmulatorSettings.setGameId(getMarketGameId());
            EmulatorSettings.appChannel = getMarketGameName();
            EmulatorSettings.aiWuSaleEnabled = isSaleController();
            EmulatorSettings.clearCheatData();
            EmulatorSettings.setVisible(false);

            // savePath can still be null here when custom paths are allowed, and it is passed to
            // the subclass as is.
            int unzipType = getUnzipType(savePath);
            String customGamePath = getCustomGamePath(unzipType, savePath);

            // Type 0 launches directly on this thread; any other type unpacks on the background
            // executor first.
            if (unzipType == 0) {
                if (!TextUtils.isEmpty(customGamePath)) {
                    savePath = customGamePath;
                }
                EmulatorSettings.appName = savePath;
                launchGame(savePath, isExternalLaunch());
            } else {
                // Copied because savePath can be reassigned above, so the lambda cannot capture it
                // directly.
                String unzipPath = savePath;
                BackgroundExecutor.getInstance().execute(() -> resolveGamePath(unzipType, unzipPath, customGamePath));
            }
        }
    }

    protected void requestStoragePermissions() {
        String[] permissionArr = getStoragePermissions();
        if (permissionArr == null || permissionArr.length == 0) {//不需要存储权限
            loadByAction();
            return;
        }
        boolean success = true;
        List<String> listDeniedPermissions = new ArrayList<>();
        // Only the denied permissions are collected, so the dialog and the later request cover
        // just those.
        for (String permission : permissionArr) {
            if (ContextCompat.checkSelfPermission(EntryAbsActivity.this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                success = false;
                listDeniedPermissions.add(permission);
            }
        }
        if (success) {
            loadByAction();
        } else {
            loadingImage.post(() -> postPermissionDialog(listDeniedPermissions));
        }
    }
}

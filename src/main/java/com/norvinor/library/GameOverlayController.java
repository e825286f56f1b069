/*
 * Builds and drives the in-game overlay for an Android activity: on-screen controls, a translation
 * layer and a quick menu stacked in one container, plus a reusable pause-menu dialog and one-time
 * guides that depend on the input device. After register, EmulatorSettings, InputDeviceMonitor and
 * OperateManager call back into it through the implemented interfaces. The views are built from
 * the stored activity, so attachActivity is expected before attachToContainer and register. The
 * current guide, menu dialog and translate view are shared between the key, input and size
 * callbacks, and unregister undoes what register set up.
 */
package com.norvinor.library;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norvinor.library.bean.Menu;
import com.norvinor.library.ui.view.FastMenuLayout;
import com.norvinor.library.ui.view.OperateContainerLayout;
import com.norvinor.library.ui.widget.guide.core.GuideBuilder;
import com.norvinor.library.ui.widget.guide.core.GuideController;
import com.norvinor.translate.view.TranslateViewGroup;

import app.dialog.PauseMenuDialog;

import app.resource.ColorResIds;
import app.resource.LayoutIds;
import app.resource.StringIds;

import settings.CutoutUtils;
import app.settings.Logger;
import app.settings.SimulatorOtherSettings;
import app.settings.ToastUtils;

import app.share.InputDeviceMonitor;
import app.share.ShareManager;

import app.ui.callbacks.ActivityProvider;
import app.ui.callbacks.InputDeviceListener;
import app.ui.callbacks.KeyController;
import app.ui.callbacks.SizeChangeListener;

import feature.FeatureManager;
import app.guide.GuideManager;
import listener.TranslateListener;
import app.guide.model.GuidePage;

class GameOverlayController implements KeyController, SizeChangeListener, ActivityProvider, InputDeviceListener, TranslateListener {
    private Activity activity;
    private FastMenuLayout fastMenuLayout;
    /**
     * Cache of the last translate values saved by onProfileChanged; they start as null, so the
     * first call with non-null values always saves.
     */
    private String lastMappingType;
    private String lastMappingName;
    private PauseMenuDialog menuDialog;
    private TranslateViewGroup translateView;
    private ViewGroup container;
    private CutoutListener cutoutListener;
    private GuideController guide;
    private GuideListener guideListener;
    /**
     * Orientation recorded in register and compared in onConfigurationChanged, so pages refresh
     * only on a real rotation.
     */
    private int orientation;
    private OperateContainerLayout operateLayout;

    protected GameOverlayController() {
    }

    protected interface CutoutListener {
        void onCutoutChanged(int mode);
    }
    protected interface GuideListener {
        void onGuideCreated(GuideBuilder builder);
    }
    /**
     * One non-cancelable guide page with the black_70 background; the layout depends on whether a
     * game pad or the phone back key opens the pause menu.
     */
    private GuidePage createGuideBuilder(boolean isKeyboard) {
        return GuidePage.newInstance()
                .setCancelable(false)
                .setBackgroundColor(App.getAppContext().getResources().getColor(ColorResIds.black_70))
                .setLayoutRes(isKeyboard ? LayoutIds.emu_lib_guide_show_pause_dialog_game_pad : LayoutIds.emu_lib_guide_show_pause_dialog_phone_back)
                ;
    }
    /**
     * Each label is shown at most once, as GuideManager is asked with a count of 1. Any guide
     * still on screen is finished and removed first, so only one guide exists at a time.
     * guideListener may adjust the builder before it is shown.
     */
    private void showGuide(boolean isKeyboard) {
        Logger.debug("开始处理引导：手柄连接" + isKeyboard);
        String label = isKeyboard ? "guide_label_game_pad_show_pause_dialog" :
                "guide_label_phone_show_pause_dialog";
        if (!GuideManager.shouldShow(App.getAppContext(), label, 1)) {
            return;
        }
        if (guide != null) {
            guide.finish();
            guide.remove();
            guide = null;
        }
        GuideBuilder builder = GuideManager.with(activity)
                .setLabel(label)
                .setShowCounts(1)
                .addGuidePage(createGuideBuilder(isKeyboard));
        if (guideListener != null) {
            guideListener.onGuideCreated(builder);
        }
        guide = builder.show();
    }
    private void showDefaultMenu() {
        showMenuDialog(null, null);
    }
    /**
     * One dialog is created lazily and reused. Without a defaultMenu it reopens on whatever page
     * it last held; with one it first navigates there and passes the callback on.
     */
    private void showMenuDialog(Menu defaultMenu, PauseMenuDialog.PageCallback callback) {
        if (menuDialog == null) {
            menuDialog = new PauseMenuDialog(activity);
        }
        if (defaultMenu != null) {
            menuDialog.navigateToMenu(defaultMenu, callback);
        }
        menuDialog.show();
    }

    @Override
    public void onBack() {
        // Returning from a submenu refreshes the quick menu so it reflects any changed settings.
        if (fastMenuLayout != null) fastMenuLayout.refreshMenus();
    }

    @Override
    public void bindKeyMenu(Menu menu, PauseMenuDialog.PageCallback callback) {
        showMenuDialog(menu, callback);
    }

    /**
     * profileName is not read; the values come from SimulatorOtherSettings and are saved only when
     * either differs from the cached pair.
     */
    @Override
    public void onProfileChanged(String profileName) {
        String mappingName = SimulatorOtherSettings.getInstance().getTranslateAppId();
        String mappingType = SimulatorOtherSettings.getInstance().getTranslateAppSecret();

        // Only save if changed
        if (mappingName.equals(lastMappingName) && mappingType.equals(lastMappingType)) return;

        lastMappingName = mappingName;
        lastMappingType = mappingType;
        ShareManager.saveSharedTranslate(mappingName, mappingType);
    }

    @Override
    public void onHome() {
        // Runs only when the activity has a cutout (debugMode) and the expand-to-cutout menu
        // exists. If a user settings entry exists, only its checkbox is synced, with the stored
        // preference used when its state is null, and the window is left alone.
        if (EmulatorSettings.debugMode && EmulatorSettings.hasMenu(Menu.EXPAND_TO_CUTOUT)) {
            if (EmulatorSettings.getUserSettings() != null) {
                Boolean isExpandToCutout = EmulatorSettings.getUserSettings().isChecked();
                boolean value;
                if (isExpandToCutout == null) {
                    value = SimulatorOtherSettings.getInstance().isExpandToCutout();
                } else {
                    value = isExpandToCutout;
                }
                EmulatorSettings.getUserSettings().setChecked(value);
                return;
            }

            // layoutInDisplayCutoutMode exists only from API 28 (P), so older devices stop here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return;
            }
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            // Example: preference on gives SHORT_EDGES; if the window currently has NEVER, it maps
            // to DEFAULT, the two differ, and the mode is applied.
            int mode =
                    SimulatorOtherSettings.getInstance().isExpandToCutout() ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                            : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // Any mode other than short edges counts as the default mode here
            if (mode == (window.getAttributes().layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT)) {
                return;
            }
            // The attributes must be written back with setAttributes for the window to take the
            // new mode; the listener is told only after a real change.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = mode;
            window.setAttributes(attributes);
            if (cutoutListener != null) {
                cutoutListener.onCutoutChanged(mode);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reports true only while the phone-back pause guide is showing, so keys are claimed
        // during that guide and passed on otherwise.
        return guide != null && guide.isShowing() && "guide_label_phone_show_pause_dialog".equals(guide.getLabel());
    }

    @Override
    public boolean toggleKeys(boolean isKeyboard) {
        // With no guide there is nothing to clear, so the call returns true.
        if (guide == null) {
            return true;
        }
        // True when the input matches the guide that is currently shown
        boolean guideMatched = (isKeyboard && "guide_label_game_pad_show_pause_dialog".equals(guide.getLabel())) ||
                (!isKeyboard && "guide_label_phone_show_pause_dialog".equals(guide.getLabel()));

        // A guide matching the new input is finished, which counts it as seen; a mismatched one is
        // only removed. Either way the guide is dropped. Example: game pad guide shown and
        // isKeyboard true gives finish, remove, return false.
        if (guideMatched) {
            guide.finish();
        }
        guide.remove();
        guide = null;
        return !guideMatched;
    }

    @Override
    public void setKeysEnabled(boolean show) {
        // Showing opens the dialog on its current page; hiding only dismisses a dialog that
        // already exists.
        if (show) {
            showDefaultMenu();
        } else {
            if (menuDialog != null) {
                menuDialog.dismiss();
            }
        }
    }

    @Override
    public void onSizeSet(int sizeConfigStrategy, int touchState) {
        // Has effect only while translation is active: strategy 2 hides the translate view, and it
        // is shown again only for touch state 2 under a touch strategy.
        if (EmulatorSettings.isTranslateActive()) {
            if (sizeConfigStrategy == 2) {
                if (translateView != null)
                    translateView.setVisibility(View.GONE);
            } else if (touchState == 2 &&
                    OperateManager.isTouchState(sizeConfigStrategy)) {
                if (translateView != null)
                    translateView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setKeyMode(boolean isKeyMode) {
        if (isKeyMode) {
            // Created once; inserted at index 1 when the on-screen controls occupy index 0, so
            // translation sits above the controls and below the quick menu appended later.
            if (translateView == null) {
                translateView = new TranslateViewGroup(activity);
                container.addView(translateView, operateLayout == null ? 0 : 1,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            String appId = SimulatorOtherSettings.getInstance().getTranslateAppId();
            String appSecret = SimulatorOtherSettings.getInstance().getTranslateAppSecret();
            // FeatureManager is re-initialised with the current settings every time key mode turns
            // on, not only when the view is first created.
            FeatureManager.getInstance().init(getActivity(),  appId,  appSecret, translateView, EmulatorSettings.getGameConfig());
            FeatureManager.getInstance().setResultLayout(SimulatorOtherSettings.getInstance().getTranslateResultLayout());
            FeatureManager.getInstance().setListener(this);
            translateView.setVisibility(View.VISIBLE);
        } else {
            if (translateView != null)
                translateView.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onModeChanged(boolean keyboardActive, boolean touchActive) {
        // With auto-hide on, the guide type follows touchActive, and a toast reports connection,
        // or disconnection only when the keyboard is also inactive. With auto-hide off, only the
        // phone guide is offered, and only when touch is inactive.
        if (EmulatorSettings.isAutoHideControlsEnabled()) {
            showGuide(touchActive);
            if (touchActive) {
                ToastUtils.showResource(StringIds.emu_lib_handle_connected);
            } else if (!keyboardActive) {
                ToastUtils.showResource(StringIds.emu_lib_handle_disconnected);
            }
        } else {
            if (!touchActive) {
                showGuide(false);
            }
        }
    }

    public void attachToContainer(ViewGroup container) {
        this.container = container;
        // The container is made transparent so the game beneath stays visible through the overlay
        // layers.
        container.setBackgroundColor(Color.TRANSPARENT);
        if (EmulatorSettings.isShowOnScreenControls()) {
            operateLayout = new OperateContainerLayout(activity);
            container.addView(operateLayout, 0,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Runs after the controls are added so the translate view lands at index 1 above them.
        setKeyMode(EmulatorSettings.isTranslateActive());
        fastMenuLayout = new FastMenuLayout(activity);
        container.addView(fastMenuLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The pending count is shown once in a toast and then reset to zero so it is not reported
        // again.
        if (OperateManager.getInstance().fixedAlphaCount > 0) {
            ToastUtils.showMessage(activity.getString(StringIds.emu_lib_reset_btn_alpha_count, OperateManager.getInstance().fixedAlphaCount));
            OperateManager.getInstance().fixedAlphaCount = 0;
        }
    }

    public void register() {
        if (activity != null) {
            // Without an activity the orientation stays 0, and the first configuration change is
            // treated as a rotation.
            orientation = activity.getResources().getConfiguration().orientation;
        }
        EmulatorSettings.setEmulatorHost(this);
        InputDeviceMonitor.getInstance().startListening(this);
        OperateManager.getInstance().setMenuView(this);
        OperateManager.getInstance().addStateListener(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            if (menuDialog != null) {
                menuDialog.refreshPages(orientation);
            }
        }
    }

    /**
     * Clears the same registrations register made; it is passed this so OperateManager can match
     * the entries.
     */
    public void unregister() {
        EmulatorSettings.setEmulatorHost(null);
        InputDeviceMonitor.getInstance().stopListening();
        OperateManager.getInstance().clearMenuView(this);
        OperateManager.getInstance().removeStateListener(this);
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        // The cutout check must precede onHome, which does nothing unless debugMode is set.
        EmulatorSettings.debugMode = CutoutUtils.hasCutout(activity);
        onHome();
    }
}

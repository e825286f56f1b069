/*
 * Holds process-wide emulator state in static fields and acts as the entry point between the host
 * screen and the input, menu, feature and cache managers. configure() must run first: it fills
 * menuList, and the menu getters and hasMenu-style checks read that list to decide which settings
 * appear. Setters store a value and then push it out to the registered listener or controller, so
 * the host registers callbacks (setupOperateRocker, setSettingChangeListener, addScaleListener) to
 * hear later changes. Several values are also persisted through SimulatorOtherSettings or
 * SimulatorSettings. Those persisted values survive until releaseResources() resets them.
 */
package com.norvinor.library;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.GenericMotionEnableType;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.db.DBHelper;
import com.norvinor.library.ui.view.BaseOperateRocker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.pager.CheatListPager;
import app.resource.StringIds;
import app.settings.DialogUtils;
import app.settings.AppUtils;
import app.settings.SimulatorOtherSettings;
import app.settings.SimulatorSettings;
import app.ui.callbacks.ArchiveController;
import app.ui.callbacks.CheatController;
import app.ui.callbacks.ActivityProvider;
import app.ui.callbacks.FlagListener;
import app.ui.callbacks.LifecycleController;
import app.ui.callbacks.MenuController;
import app.ui.callbacks.MenuVisibilityListener;
import app.ui.callbacks.PanelController;
import app.ui.callbacks.PositionListener;
import app.ui.callbacks.ProgressListener;
import app.ui.callbacks.SizeChangeListener;
import app.ui.callbacks.TouchEventHandler;
import app.ui.callbacks.ToggleController;

import feature.FeatureManager;
import app.base.BaseFragment;
import config.GameConfig;
import cache.CacheManager;

/**
 * 模拟器管理类
 */
public class EmulatorSettings {
    private static ActivityProvider emulatorHost;
    private static MenuController operateCallback;
    /**
     * Null until configure() runs. After that it is a copy of the caller's list with every private
     * menu stripped, so the private entries appear only where the getters add them.
     */
    private static List<Menu> menuList;
    private static CheatController cheatDataProvider;
    private static PositionListener screenCallback;
    /**
     * Allowed zoom values that cycleScaleMode() steps through in array order. Null means cycling
     * is unavailable.
     */
    private static int[] scaleModes;
    private static MenuVisibilityListener settingChangeListener;
    public static boolean aiWuSaleEnabled;
    private static FlagListener connectionListener;
    protected static boolean touchEnabled = true;
    protected static boolean gamepadEnabled = true;
    private static List<ProgressListener> scaleListeners;
    private static CheatDataBean cheatData;
    private static boolean enabled = true;
    private static long gameId;
    public static String appChannel;
    public static String appName;
    private static boolean operateActive;
    private static GameConfig gameConfig;
    private static boolean visible;
    private static boolean rumbleEnabled;
    private static boolean soundEnabled;
    /**
     * Starts at 1, which is also what cycleScaleMode() returns when no modes are configured.
     */
    private static int scaleMode = 1;
    /**
     * Starts in sensor landscape. toggleScreenOrientation() only ever switches between this value
     * and portrait.
     */
    private static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    private static boolean cloudSyncEnabled;
    private static ToggleController userSettings;
    private static PanelController touchController;
    private static ArchiveController keyController;
    private static LifecycleController touchConfig;
    private static GenericMotionEnableType genericMotionMode = GenericMotionEnableType.NOT_SET;

    static boolean debugMode = false;

    /**
     * 配置当前gameId
     *
     * @param gameId 游戏唯一id
     */
    public static void setGameId(long gameId) {
        // Only a real change counts, so setting the same id again does not make the cache manager
        // react twice.
        if (EmulatorSettings.gameId != gameId) {
            EmulatorSettings.gameId = gameId;
            // The cache is told about the new id only while the library is enabled. The id itself
            // is stored either way.
            if (isEnabled()) {
                CacheManager.getInstance().onGameIdChanged();
            }
        }
    }

    public static int getScreenOrientation() {
        return screenOrientation;
    }

    public static void setGenericMotionMode(GenericMotionEnableType genericMotionMode) {
        EmulatorSettings.genericMotionMode = genericMotionMode;
    }

    /**
     * Requires configure() to have run, because the loop reads menuList directly. Menus flagged as
     * general-tab children are listed one by one. Every other basic, touch or float-window menu is
     * folded into one private entry per category. For example, a list holding one basic menu and
     * one touch menu but not SHOW_ON_SCREEN_CONTROLS yields only PRIVATE_BASIC_SETTING, because
     * the touch entry is suppressed while on-screen controls are hidden.
     */
    public static List<Menu> getGeneralMenus() {
        List<Menu> list = new ArrayList<>();
        boolean onScreenControlHidden = !isShowOnScreenControls();
        boolean hasBasic = false;
        boolean hasTouch = false;
        boolean hasFloatWindow = false;
        for (Menu menu : menuList) {
            if (Menu.isGeneralTabChild(menu)) {
                list.add(menu);
            } else {
                if (!hasBasic && Menu.isBasicSetting(menu)) {
                    hasBasic = true;
                }
                if (!hasTouch && !onScreenControlHidden && Menu.isTouchSetting(menu)) {
                    hasTouch = true;
                }
                if (!hasFloatWindow && Menu.isFloatWindowSetting(menu)) {
                    hasFloatWindow = true;
                }
            }
        }
        if (hasFloatWindow) {
            list.add(Menu.PRIVATE_FLOAT_WINDOW_SETTING);
        }
        if (hasBasic) {
            list.add(Menu.PRIVATE_BASIC_SETTING);
        }
        if (hasTouch) {
            list.add(Menu.PRIVATE_TOUCH_SETTING);
        }
        if (aiWuSaleEnabled) {
            list.add(Menu.PRIVATE_AI_WU_SALE);
        }
        // The private entries are appended after the loop, so sorting by getSort() is what puts
        // them in their final positions.
        sortMenus(list);
        return list;
    }

    public static void setTouchController(PanelController touchController) {
        EmulatorSettings.touchController = touchController;
    }

    /**
     * 获取需要在Tab显示的选项
     */
    public static List<Menu> getTabMenus() {
        // Each tab menu becomes its own tab, and every non-tab menu collapses into a single
        // PRIVATE_TAB_GENERAL tab. TRANSLATE is dropped when the device or the menu list does not
        // support translation, as decided by isTranslateSupported().
        List<Menu> list = new ArrayList<>();
        boolean hasGeneral = false;
        for (Menu menu : menuList) {
            if (Menu.isTab(menu)) {
                if (menu == Menu.TRANSLATE && !isTranslateSupported()) {
                    continue;
                }
                list.add(menu);
            } else if (!hasGeneral) {
                hasGeneral = true;
            }
        }
        if (hasGeneral) {
            list.add(Menu.PRIVATE_TAB_GENERAL);
        }
        sortMenus(list);
        return list;
    }

    /**
     * Updates three places in a fixed order: the in-memory flag, the listener that shows the
     * RUMBLE state, and the persisted haptic-feedback setting that configure() reads back.
     */
    public static void setRumbleEnabled(boolean rumble) {
        rumbleEnabled = rumble;
        if (settingChangeListener != null) {
            settingChangeListener.onMenuVisible(Menu.RUMBLE, rumble);
        }
        SimulatorOtherSettings.getInstance().setOnScreenControlsHapticFeedback(rumble);
    }

    public static MenuController getOperateCallback() {
        return operateCallback;
    }

    /**
     * Unlike rumble, the sound flag is held only in memory and is not persisted here.
     */
    public static void setSoundEnabled(boolean sound) {
        soundEnabled = sound;
        if (settingChangeListener != null) {
            settingChangeListener.onMenuVisible(Menu.SOUND, sound);
        }
    }

    public static int getScaleMode() {
        return scaleMode;
    }

    /**
     * Every registered listener is notified even when the value is unchanged.
     */
    public static void setScaleMode(int scaleMode) {
        EmulatorSettings.scaleMode = scaleMode;
        if (scaleListeners != null) {
            for (ProgressListener listener : scaleListeners) {
                listener.onProgress(scaleMode);
            }
        }
    }

    public static LifecycleController getTouchConfig() {
        return touchConfig;
    }

    public static void setScaleModes(int[] scaleModes) {
        EmulatorSettings.scaleModes = scaleModes;
    }

    public static ArchiveController getKeyController() {
        return keyController;
    }

    public static void setTouchConfig(LifecycleController touchConfig) {
        EmulatorSettings.touchConfig = touchConfig;
    }

    /**
     * Requires configure() to have run. The result holds the touch menus sorted by getSort() and,
     * unlike getGeneralMenus(), does not depend on whether on-screen controls are shown.
     */
    public static List<Menu> getTouchMenus() {
        List<Menu> list = new ArrayList<>();
        for (Menu menu : menuList) {
            if (Menu.isTouchSetting(menu)) {
                list.add(menu);
            }
        }
        sortMenus(list);
        return list;
    }

    public static void setKeyController(ArchiveController keyController) {
        EmulatorSettings.keyController = keyController;
    }

    public static String getStoragePath() {
        return FeatureManager.getInstance().getStoragePath();
    }

    public static void setGameConfig(GameConfig gameConfig) {
        EmulatorSettings.gameConfig = gameConfig;
    }

    public static GameConfig getGameConfig() {
        return gameConfig;
    }

    /**
     * Does nothing when no host is registered or the host has no activity, so a dialog is shown
     * only while a screen is available. The cancel button has no listener of its own, and the
     * confirm button opens the support page.
     */
    public static void showBuyGamepadTip() {
        if (EmulatorSettings.getEmulatorHost() == null) {
            return;
        }
        Context context = EmulatorSettings.getEmulatorHost().getActivity();
        if (context == null) {
            return;
        }
        DialogUtils.showConfirmDialog(context, context.getResources().getString(StringIds.emu_lib_tip_title), context.getResources().getString(StringIds.emu_lib_buy_gamepad_tip),
                context.getResources().getString(StringIds.emu_lib_buy_gamepad_confirm),
                v -> openSupportFaq(v), context.getResources().getString(StringIds.emu_lib_cancel), null);
    }

    private static void openSupportFaq(View v) {
        AppUtils.openUrl("https://support.example/products/faq");
    }

    /**
     * Copies defaultMenuList so that removals never touch the caller's list. A null list is
     * treated as empty.
     */
    public static void configure(OperateConfig operateConfig, List<Menu> defaultMenuList) {
        if (defaultMenuList == null) {
            menuList = new ArrayList<>();
        } else {
            menuList = new ArrayList<>(defaultMenuList);
        }
        if (!menuList.isEmpty()) {
            Iterator<Menu> iterator = menuList.iterator();
            while (iterator.hasNext()) {
                Menu menu = iterator.next();
                // Private menus are synthesized by the getters, so any that the caller passed in
                // are removed here to prevent duplicates.
                if (Menu.isPrivateMenu(menu)) {
                    iterator.remove();
                }
            }
        }
        if (operateConfig != null) {
            // isShowOnScreenControls() already reads the new menuList at this point. The bind-port
            // menu is kept only when on-screen controls are shown and at least two players are
            // supported. With a supportPlayerNum of 1, for example, it is removed.
            if (menuList.contains(Menu.ON_SCREEN_CONTROL_BIND_PORT) && (!isShowOnScreenControls() || operateConfig.getSupportPlayerNum() <= 1)) {
                menuList.remove(Menu.ON_SCREEN_CONTROL_BIND_PORT);
            }
            // 配置默认按键映射
            if (isAutoHideControlsEnabled()) {
                LinkedHashMap<String, Integer> shortcutMap = operateConfig.getShortcutKeys();
                if (shortcutMap == null) {
                    shortcutMap = new LinkedHashMap<>(1);
                }
                shortcutMap.put(App.getAppContext().getString(StringIds.emu_lib_key_name_open_pause_page), 913);
                HashMap<String, Integer> defaultShortcutKeyCode = operateConfig.getDefaultKeyMap();
                if (defaultShortcutKeyCode == null) {
                    defaultShortcutKeyCode = new HashMap<>(1);
                }
                defaultShortcutKeyCode.put(KeyEvent.KEYCODE_BUTTON_L1 + "&" + KeyEvent.KEYCODE_BUTTON_R1, 913);
                GamePadKeyMapper.getInstance().setMappings(operateConfig.getSupportPlayerNum(), operateConfig.getGameKeys(),
                        operateConfig.isAutoAddOneKeyGameKeys(), shortcutMap, defaultShortcutKeyCode);
            }
        } else {
            menuList.remove(Menu.ON_SCREEN_CONTROL_BIND_PORT);
        }
        // Runs even when operateConfig is null, so OperateManager is always initialized after
        // configure().
        OperateManager.getInstance().init(operateConfig);
        // Reloads the persisted haptic setting into memory without notifying
        // settingChangeListener.
        rumbleEnabled = SimulatorOtherSettings.getInstance().isOnScreenControlsHapticFeedback();
    }

    public static void applyCheatSwitch(boolean isOn) {
        // Opens the cheat menu. Only a CheatListPager content fragment receives the flag, and any
        // other fragment type is ignored.
        OperateManager.getInstance().showMenuWithCallback(Menu.CHEAT, menuContentFragment -> applyCheatToItem(isOn, menuContentFragment));
    }

    private static void applyCheatToItem(boolean isOn, BaseFragment menuContentFragment) {
        if (menuContentFragment instanceof CheatListPager) {
            ((CheatListPager) menuContentFragment).showAddCheatDialog(isOn);
        }
    }

    public static boolean isVisible() {
        return visible;
    }

    private static void sortMenus(List<Menu> list) {
        // Orders menus by ascending getSort(). Collections.sort is stable, so menus with equal
        // sort values keep their list order.
        Collections.sort(list, (m1, m2) -> compareMenus(m1, m2));
    }

    public static boolean isCloudSyncEnabled() {
        return cloudSyncEnabled;
    }

    public static void refreshData() {
        FeatureManager.getInstance().refreshData();
    }

    public static boolean isOperateActive() {
        return operateActive;
    }

    /**
     * All three conditions must hold: translation is supported, and both the translate app id and
     * the secret are non-empty. A null or "" credential makes this false.
     */
    public static boolean isTranslateReady() {
        return isTranslateSupported() && !TextUtils.isEmpty(SimulatorOtherSettings.getInstance().getTranslateAppId()) && !TextUtils.isEmpty(SimulatorOtherSettings.getInstance().getTranslateAppSecret());
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isTranslateSupported() {
        // Translation needs API level 21 (Lollipop) or higher and the TRANSLATE menu in the
        // configured list, so it is false before configure() runs.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasMenu(Menu.TRANSLATE);
    }

    public static boolean isTranslateActive() {
        // Readiness alone is not enough, because the user's translate switch must also be on.
        return isTranslateReady() && SimulatorOtherSettings.getInstance().isTranslateEnabled();
    }

    public static int toggleScreenOrientation() {
        // Anything other than sensor landscape, including portrait, switches to sensor landscape,
        // and sensor landscape switches to portrait. OperateManager switches its layout config
        // before setScreenOrientation notifies the callbacks.
        int newOrientation = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        OperateManager.getInstance().switchConfig(newOrientation);
        setScreenOrientation(newOrientation);
        return newOrientation;
    }

    public static boolean isExpandToCutout() {
        // A registered user toggle overrides the persisted setting. Its isChecked() is a Boolean,
        // and null means "no opinion", so the persisted value is used.
        if (getUserSettings() == null) {
            return SimulatorOtherSettings.getInstance().isExpandToCutout();
        }
        Boolean userSettings = getUserSettings().isChecked();
        if (userSettings == null) {
            return SimulatorOtherSettings.getInstance().isExpandToCutout();
        }
        return userSettings;
    }

    /**
     * Flips whichever source supplied the current value. If the user toggle returned true, the
     * result is false and is written back to the toggle, leaving the persisted setting untouched.
     * If the toggle is absent or returned null, the persisted setting is flipped. The menu is then
     * rebuilt and the listener is told the new state.
     */
    public static boolean toggleExpandToCutout() {
        boolean expandToCutout;
        if (getUserSettings() == null) {
            expandToCutout = !SimulatorOtherSettings.getInstance().isExpandToCutout();
            SimulatorOtherSettings.getInstance().setExpandToCutout(expandToCutout);
        } else {
            Boolean userSettings = getUserSettings().isChecked();
            expandToCutout = !(userSettings == null ? SimulatorOtherSettings.getInstance().isExpandToCutout() : userSettings);
            if (userSettings == null) {
                SimulatorOtherSettings.getInstance().setExpandToCutout(expandToCutout);
            } else {
                getUserSettings().setChecked(expandToCutout);
            }
        }
        OperateManager.getInstance().resetMenu();
        if (settingChangeListener != null) {
            settingChangeListener.onMenuVisible(Menu.EXPAND_TO_CUTOUT, expandToCutout);
        }
        return expandToCutout;
    }

    public static boolean isLandscape() {
        return isLandscapeMode(screenOrientation);
    }

    public static boolean toggleRumble() {
        boolean rumble = !rumbleEnabled;
        setRumbleEnabled(rumble);
        return rumble;
    }

    public static boolean isLandscapeMode(int screenOrientation) {
        // Only SCREEN_ORIENTATION_PORTRAIT counts as non-landscape. Every other constant returns
        // true.
        return screenOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static boolean toggleSound() {
        boolean sound = !soundEnabled;
        setSoundEnabled(sound);
        return sound;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * 切换到下一个缩放模式，到末尾后回到第一个
     */
    public static int cycleScaleMode() {
        // Returns 1 without changing anything when no modes are set. Otherwise the array must be
        // non-empty.
        if (scaleModes == null) {
            return 1;
        }
        // The index stays -1 when the current mode is not in the array, so the next step lands on
        // index 0. With modes {1, 2, 4} and a current mode of 2, index 1 becomes 2 and the result
        // is 4. From 4, index 2 + 1 is not below 3, so it wraps to 0 and the result is 1.
        int index = -1;
        for (int i = 0, len = scaleModes.length; i < len; i++) {
            if (scaleMode == scaleModes[i]) {
                index = i;
                break;
            }
        }
        if (index + 1 < scaleModes.length) {
            index++;
        } else {
            index = 0;
        }
        int scaleMode = scaleModes[index];
        setScaleMode(scaleMode);
        return scaleMode;
    }

    public static boolean isRumbleEnabled() {
        return rumbleEnabled;
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static boolean isScaleModeUnlimited() {
        // True only for exactly {1, Integer.MAX_VALUE}. scaleModes must have been set first,
        // because a null array is not checked here.
        return scaleModes.length == 2 && scaleModes[0] == 1 && scaleModes[1] == Integer.MAX_VALUE ;
    }

    /**
     * The AUTO_HIDE menu's presence also decides, in configure(), whether default gamepad shortcut
     * mappings are installed.
     */
    public static boolean isAutoHideControlsEnabled() {
        if (menuList == null) {
            return false;
        }
        return menuList.contains(Menu.AUTO_HIDE_ON_SCREEN_CONTROLS_CONNECTED_GAME_PAD);
    }

    public static boolean isShowOnScreenControls() {
        if (EmulatorSettings.menuList == null) {
            return false;
        }
        return EmulatorSettings.menuList.contains(Menu.SHOW_ON_SCREEN_CONTROLS);
    }

    public static boolean hasGameId() {
        return EmulatorSettings.gameId != 0;
    }

    public static int[] locateImage(String src, int xVector, int yVector) {
        // Uses both the filter and overlay options set to true.
        return locateImageWithOptions(src, xVector, yVector, true, true);
    }

    public static int[] locateImageWithOptions(String src, int xVector, int yVector, boolean filter, boolean overlay) {
        // Differs from locateImageScaled in the second argument (true here) and in which argument
        // slots carry the caller's numbers. The remaining slots are given -1 and 0.
        return GamePadKeyMapper.getInstance().resolveKeys(src, true, xVector, yVector, -1, 0, filter, overlay);
    }

    public static int[] locateImageScaled(String src, int sct, float factor, float angle, boolean filter, boolean overlay) {
        return GamePadKeyMapper.getInstance().resolveKeys(src, false, sct, -1,
                factor, angle, filter, overlay);
    }

    /**
     * The list is created on first use, so removeScaleListener before any add is a no-op. The same
     * listener can be added twice and would then be notified twice.
     */
    public static void addScaleListener(ProgressListener listener) {
        if (scaleListeners == null) {
            scaleListeners = new ArrayList<>();
        }
        scaleListeners.add(listener);
    }

    public static void addInputListener(SizeChangeListener listener) {
        OperateManager.getInstance().addStateListener(listener);
    }

    private static int compareMenus(Menu o1, Menu o2) {
        // Ascending order by getSort(), used by sortMenus().
        return o1.getSort() - o2.getSort();
    }

    public static void setSavePath(String savePath) {
        FeatureManager.getInstance().setSavePath(savePath);
    }

    /**
     * Forwards the value to onYChanged, whereas notifyScreenChangeB forwards it to onXChanged.
     * Both do nothing without a registered screenCallback.
     */
    public static void notifyScreenChangeA(int orientation) {
        if (screenCallback != null) {
            screenCallback.onYChanged(orientation);
        }
    }

    public static void setDownloadPath(String downloadPath) {
        FeatureManager.getInstance().setDownloadPath(downloadPath);
    }

    public static void notifyScreenChangeB(int orientation) {
        if (screenCallback != null) {
            screenCallback.onXChanged(orientation);
        }
    }

    /**
     * The flag is stored as the translate-enabled setting. Turning it off also stops the feature
     * manager. The same flag is then passed to setMenuHidden.
     */
    public static void setNetworkEnabled(boolean translateEnabled) {
        SimulatorOtherSettings.getInstance().setTranslateEnabled(translateEnabled);
        if (!translateEnabled) {
            FeatureManager.getInstance().stop();
        }
        OperateManager.getInstance().setMenuHidden(translateEnabled);
    }

    public static void refreshCache() {
        if (isEnabled()) {
            CacheManager.getInstance().refresh();
        }
    }

    public static void setCachePath(String cachePath) {
        FeatureManager.getInstance().setCachePath(cachePath);
    }

    public static void notifyScreenSize(int orientation, int maxWidth) {
        if (screenCallback != null) {
            screenCallback.onPositionChanged(orientation, maxWidth);
        }
    }

    /**
     * The index is both stored as the translate result layout and forwarded to the feature
     * manager.
     */
    public static void setPlayerIndex(int index) {
        SimulatorOtherSettings.getInstance().setTranslateResultLayout(index);
        FeatureManager.getInstance().setPlayerIndex(index);
    }

    public static void setOperateActive(boolean active) {
        // The request is dropped entirely, not remembered, when no callback is registered yet, so
        // operateActive keeps its old value.
        if (operateCallback == null){
            return;
        }
        // Repeating the current state is ignored, so showMenu or dismissMenu runs only on a real
        // transition.
        if (operateActive == active) {
            return;
        }
        operateActive = active;
        if (active) {
            operateCallback.showMenu();
        } else {
            operateCallback.dismissMenu();
        }
    }

    public static void resetData() {
        FeatureManager.getInstance().resetData();
    }

    public static void clearSettingChangeListener() {
        settingChangeListener = null;
    }

    public static boolean hasMenu(Menu menuOperate) {
        if (menuList == null) {
            return false;
        }
        return menuList.contains(menuOperate);
    }

    public static void removeScaleListener(ProgressListener listener) {
        if (scaleListeners == null) {
            return;
        }
        scaleListeners.remove(listener);
    }

    /**
     * Returns the count reported by DBHelper for the deleted play-time records of that game.
     */
    public static int deletePlayRecords(long gameId) {
        return DBHelper.getInstance().deleteGamePlayTimeRecords(gameId);
    }

    /**
     * Makes the next getCheatData() call query the provider again.
     */
    static void clearCheatData() {
        cheatData = null;
    }

    public static void disableInput() {
        OperateManager.getInstance().setMenuTwoFlag(false);
    }

    public static void releaseResources() {
        // Clears the edit grid and every other persisted simulator setting, including the haptic
        // and translate values used above.
        SimulatorSettings.getInstance().resetEditGrid();
        SimulatorOtherSettings.getInstance().resetAll();
    }

    public static boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return OperateManager.getInstance().onKeyEvent(keyEvent);
    }

    /**
     * Stores the orientation first, so isLandscape() already reflects the new value when the
     * listener is notified.
     */
    public static void setScreenOrientation(int screenOrientation) {
        EmulatorSettings.screenOrientation = screenOrientation;
        if (operateCallback != null) {
            operateCallback.selectMenuItem(screenOrientation);
        }
        if (settingChangeListener != null) {
            settingChangeListener.onMenuVisible(Menu.SCREEN_ORIENTATION, isLandscape());
        }
    }

    /**
     * Requires configure() to have run. The result holds only the basic-setting menus, sorted by
     * getSort().
     */
    public static List<Menu> getBasicMenus() {
        List<Menu> list = new ArrayList<>();
        for (Menu menu : menuList) {
            if (Menu.isBasicSetting(menu)) {
                list.add(menu);
            }
        }
        sortMenus(list);
        return list;
    }

    public static void setVisible(boolean visible) {
        EmulatorSettings.visible = visible;
    }

    /**
     * Caches the provider's current cheat lazily. If the provider returns null or is absent,
     * nothing is cached and the next call asks again.
     */
    public static CheatDataBean getCheatData() {
        if (cheatData == null) {
            if (cheatDataProvider != null) {
                cheatData = cheatDataProvider.getCurrentCheat();
            }
        }
        return cheatData;
    }

    public static void setSettingChangeListener(MenuVisibilityListener settingChangeListener) {
        EmulatorSettings.settingChangeListener = settingChangeListener;
    }

    public static CheatController getCheatDataProvider() {
        return cheatDataProvider;
    }

    /**
     * operateCallback must be non-null, because it is used immediately to sync the current
     * orientation. The rocker listeners and callback mode are handed on to OperateManager.
     */
    public static void setupOperateRocker(MenuController operateCallback, TouchEventHandler controlListener, BaseOperateRocker.CallBackMode callBackMode, BaseOperateRocker.DirectionListener directionListener, BaseOperateRocker.MoveListener moveListener) {
        EmulatorSettings.operateCallback = operateCallback;
        operateCallback.selectMenuItem(screenOrientation);
        OperateManager.getInstance().setOperateListener(controlListener);
        OperateManager.getInstance().setRockerCallbacks(callBackMode, directionListener, moveListener);
    }

    public static ToggleController getUserSettings() {
        return userSettings;
    }

    public static void setupDefaultRocker(MenuController operateCallback, TouchEventHandler controlListener, BaseOperateRocker.DirectionListener directionListener, BaseOperateRocker.MoveListener moveListener) {
        // Same as setupOperateRocker, with callbacks fired on state changes.
        setupOperateRocker(operateCallback, controlListener, BaseOperateRocker.CallBackMode.CALL_BACK_MODE_STATE_CHANGE, directionListener, moveListener);
    }

    /**
     * Unlike the other menu getters, this list is not sorted and keeps menuList order. TRANSLATE
     * is skipped when unsupported.
     */
    public static List<Menu> getFloatWindowMenus() {
        List<Menu> list = new ArrayList<>();
        for (Menu menu : menuList) {
            if (Menu.isFloatWindowSetting(menu)) {
                if (menu == Menu.TRANSLATE && !isTranslateSupported()) {
                    continue;
                }
                list.add(menu);
            }
        }
        return list;
    }

    public static void setCheatDataProvider(CheatController cheatDataProvider) {
        EmulatorSettings.cheatDataProvider = cheatDataProvider;
    }

    public static ActivityProvider getEmulatorHost() {
        return emulatorHost;
    }

    public static void setCloudSync(boolean cloudSyncEnabled) {
        EmulatorSettings.cloudSyncEnabled = cloudSyncEnabled;
        FeatureManager.getInstance().setCloudSync(cloudSyncEnabled);
    }

    public static long getGameId() {
        return gameId;
    }

    public static void setOrientationLock(boolean lock) {
        // A true lock selects config position 0, and false selects position 21.
        SimulatorSettings.getInstance().setCurrentConfigPosition(lock ? 0 : 21);
    }

    public static GenericMotionEnableType getGenericMotionMode() {
        return genericMotionMode;
    }

    /**
     * The store flag decides only whether the value is persisted as the float-window setting. The
     * menu is always dismissed and the connection listener is always notified.
     */
    public static void applyConfig(boolean connected, boolean store) {
        if (store) {
            SimulatorOtherSettings.getInstance().setFloatWindowShown(connected);
        }
        OperateManager.getInstance().dismissMenu();
        if (connectionListener != null) {
            connectionListener.onFlagChanged(connected);
        }
    }

    public static PanelController getTouchController() {
        return touchController;
    }

    public static void setConnectionListener(FlagListener connectionListener) {
        EmulatorSettings.connectionListener = connectionListener;
    }


    public static void setEmulatorHost(ActivityProvider emulatorHost) {
        EmulatorSettings.emulatorHost = emulatorHost;
    }

    /**
     * userType 3 gives 1000, type 1 gives 100, and any other value gives 300.
     */
    public static long getLongPressDelay(int userType) {
        long delay;
        switch (userType) {
            case 3:
                delay = 1000;
                break;
            case 1:
                delay = 100;
                break;
            default:
                delay = 300;
        }
        return delay;
    }

    /**
     * Follows the same type mapping as getLongPressDelay: type 3 gives 100, type 1 gives 25, and
     * any other value gives 50.
     */
    public static long getRepeatInterval(int userType) {
        long interval;
        switch (userType) {
            case 3:
                interval = 100;
                break;
            case 1:
                interval = 25;
                break;
            default:
                interval = 50;
        }
        return interval;
    }
}

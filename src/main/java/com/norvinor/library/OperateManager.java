/*
 * Keeps the on-screen button layout and switches between numbered layout slots. Slot 0 starts from
 * the backup landscape buttons and slot 21 from the backup portrait buttons. Other slots are
 * rebuilt from JSON stored in SimulatorSettings; each entry is kept only if it matches a base
 * button, and keys above 10 mean portrait. An integer state is broadcast to size listeners; state
 * 2 is editing, and saving or resetting returns it to 0. The manager also passes rocker callbacks
 * and direction mode to every rocker view and sends key events to the menu controller. init must
 * run first, because most getters read config without a null check.
 */
package com.norvinor.library;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.ui.view.BaseOperateRocker;
import com.norvinor.library.ui.view.OperateButton;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.settings.FileUtils;
import app.settings.Logger;
import app.settings.SimulatorSettings;
import app.settings.BackgroundExecutor;
import app.settings.SimulatorOtherSettings;

import app.resource.DrawableIds;

import feature.FeatureManager;

import app.ui.callbacks.OperateLayout;
import app.ui.callbacks.TouchEventHandler;
import app.ui.callbacks.SizeChangeListener;
import app.ui.callbacks.MenuVisibilityListener;
import app.ui.callbacks.KeyController;

import app.dialog.PauseMenuDialog;

import app.share.InputDeviceMonitor;

public class OperateManager {
    private static String TAG = "OperateManager";

    private OperateManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization makes that happen only once.
     */
    private static class SingletonHolder {
        private static OperateManager instance = new OperateManager();
    }

    public static OperateManager getInstance() {
        return OperateManager.SingletonHolder.instance;
    }

    /**
     * The layout that draws the buttons. It is null until setOperateView runs, so every call on it
     * is guarded.
     */
    private OperateLayout operateView;
    /**
     * Menu key controller. It is set by setMenuView and cleared only by clearMenuView with the
     * same instance.
     */
    private KeyController menuView;
    private TouchEventHandler operateListener;
    /**
     * The active layout model, assigned in applyConfig. Its operate-button set is replaced
     * whenever a slot is applied.
     */
    private OperateConfig config;
    /**
     * These four rocker settings are kept so that refreshRockers can push them again to every
     * rocker view whenever the view, the callbacks or the direction mode change.
     */
    private BaseOperateRocker.DirectionListener rockerTouchListener;
    private BaseOperateRocker.MoveListener rockerKeyListener;
    private BaseOperateRocker.CallBackMode rockerRefreshListener;
    private BaseOperateRocker.DirectionMode rockerDirectionMode;
    /**
     * Both listener lists are created on the first add; the remove methods return quietly while
     * they are still null.
     */
    private List<MenuVisibilityListener> menuListeners;
    private List<SizeChangeListener> stateListeners;
    /**
     * States 0 and 1 are treated as touch states and 2 as editing. Change it only through
     * setState, so listeners and the operate-active flag stay in step.
     */
    private int state = 0;
    /**
     * 摇杆模式,NULL表示不可用
     */
    private int rockerType = RockerOperateButtonBean.NULL;

    /**
     * 当前使用的按键配置
     */
    private int currentConfigKey = 0;
    /**
     * 当前编辑的按键配置
     */
    private int editConfigKey = 1;

    public int getOperateButtonLocNormalColor() {
        return config.getOperateButtonLocNormalColor();
    }

    public int getOperateButtonLocSelectedColor() {
        return config.getOperateButtonLocSelectedColor();
    }

    /**
     * @return 返回显示在屏幕上的所有按键
     */
    public Set<BaseOperateButtonBean> getOperateButtons() {
        return config.getOperateButtons();
    }

    public TouchEventHandler getOperateListener() {
        return operateListener;
    }

    /**
     * @return 返回摇杆按键监听
     */
    public BaseOperateRocker.MoveListener getRockerKeyListener() {
        return rockerKeyListener;
    }

    /**
     * 获取配置的摇杆死区比例
     *
     * @param buttonId 按键id
     * @return 死区比例0-1
     */
    public float getDeadZoneRatio(String buttonId) {
        // DEFAULT_DEAD_ZONE_RATIO is used when there is no config, no backup list, or no rocker
        // with this id; only the backup landscape list is searched.
        if (config == null) {
            return RockerOperateButtonBean.DEFAULT_DEAD_ZONE_RATIO;
        }
        HashSet<BaseOperateButtonBean> buttons = config.getBackupLandscapeButtons();
        if (buttons == null) {
            return RockerOperateButtonBean.DEFAULT_DEAD_ZONE_RATIO;
        }
        for (BaseOperateButtonBean button : buttons) {
            if (button instanceof RockerOperateButtonBean) {
                if (button.getId().equals(buttonId)) {
                    return ((RockerOperateButtonBean) button).getDeadZoneRatio();
                }
            }
        }
        return RockerOperateButtonBean.DEFAULT_DEAD_ZONE_RATIO;
    }

    /**
     * @return 返回摇杆触摸监听
     */
    public BaseOperateRocker.DirectionListener getRockerTouchListener() {
        return rockerTouchListener;
    }


    /**
     * @return 当前选中的按键
     */
    public BaseOperateButtonBean getSelectedButton() {
        // Returns the first selected button in set iteration order, or null when none is selected.
        for (BaseOperateButtonBean buttonBean : config.getOperateButtons()) {
            if (buttonBean.isSelected()) {
                return buttonBean;
            }
        }
        return null;
    }

    /**
     * 初始化
     */
    void init(OperateConfig config) {
        // Alpha values are normalized before applyConfig, so the stored JSON that loadConfig reads
        // already has alpha 1.0.
        normalizeAlphaConfigs();
        applyConfig(config);
    }

    /**
     * Number of slots whose stored alpha was rewritten by the last upgrade pass. It stays 0 when
     * nothing changed or the upgrade was already marked done.
     */
    int fixedAlphaCount = 0;

    public boolean isGamePadConnected() {
        // Returns the auto-hide-controls setting. needsScreenControls uses it as the last of its
        // three hide conditions.
        return SimulatorOtherSettings.getInstance().isAutoHideControls();
    }

    public boolean isDpadOnlyFourDirections() {
        return SimulatorOtherSettings.getInstance().isDpadOnlyFourDirections();
    }

    public boolean isGamePadState() {
        // True only in state 2, the state setEditConfigKey enters.
        return state == 2;
    }

    public boolean isGamePadAssigned() {
        return SimulatorOtherSettings.getInstance().isOnScreenTouchDisabled(EmulatorSettings.gamepadEnabled);
    }

    public boolean isGamePadEnabled() {
        return SimulatorOtherSettings.getInstance().isOnScreenControlsDisabled(EmulatorSettings.touchEnabled);
    }

    /**
     * Only clears the layout's buttons. applyConfigKey and resetButtons call it right after
     * replacing the config's button set.
     */
    public void refreshView() {
        if (operateView != null) {
            operateView.clearButtons();
        }
    }

    public void updateButton(BaseOperateButtonBean buttonBean) {
        if (operateView != null) {
            operateView.addButton(buttonBean);
        }
    }

    public void setMenuInteractive(boolean enable) {
        if (menuView != null) {
            menuView.toggleKeys(enable);
        }
    }


    /**
     * 移除监听回调
     */
    public void removeStateListener(SizeChangeListener listener) {
        if (stateListeners == null) {
            return;
        }
        stateListeners.remove(listener);
    }


    public void removeMenuListener(MenuVisibilityListener listener) {
        if (menuListeners == null) {
            return;
        }
        menuListeners.remove(listener);
    }

    /**
     * Compares identity, so a controller that is detaching cannot clear a newer one that was set
     * after it.
     */
    void clearMenuView(KeyController keysView) {
        if (keysView == menuView) {
            menuView = null;
        }
    }

    /**
     * Drops unsaved edits and reloads the slot being edited. The set is emptied first, not
     * refilled from a backup as in applyConfigKey. For slots 0 and 21, loadConfig then adds only a
     * rocker, and only when the backup has one.
     */
    public void resetButtons() {
        config.setOperateButtons(new LinkedHashSet<>());
        loadConfig(editConfigKey);
        refreshView();
    }

    public void addStateListener(SizeChangeListener listener) {
        if (stateListeners == null) {
            stateListeners = new ArrayList<>();
        }
        stateListeners.add(listener);
    }

    public void setAutoHideOnScreenControls(boolean hidden) {
        // The setting is stored first, then every menu listener is told the new auto-hide flag.
        SimulatorOtherSettings.getInstance().setAutoHideControls(hidden);
        if (menuListeners != null) {
            for (MenuVisibilityListener listener : menuListeners) {
                listener.onMenuVisible(Menu.AUTO_HIDE_ON_SCREEN_CONTROLS_CONNECTED_GAME_PAD, hidden);
            }
        }
    }

    public void addMenuListener(MenuVisibilityListener listener) {
        if (menuListeners == null) {
            menuListeners = new ArrayList<>();
        }
        menuListeners.add(listener);
    }

    public void setMenuHidden(boolean hidden) {
        if (menuView != null) {
            menuView.setKeyMode(hidden);
        }
    }

    public void setRockerDirectionMode(boolean auto) {
        // true gives four directions rotated 45 degrees, false gives eight. The live rockers are
        // reconfigured before the choice is persisted.
        rockerDirectionMode = auto ? BaseOperateRocker.DirectionMode.DIRECTION_4_ROTATE_45 : BaseOperateRocker.DirectionMode.DIRECTION_8;
        refreshRockers();
        SimulatorOtherSettings.getInstance().setDpadOnlyFourDirections(auto);
    }

    private void refreshRockers() {
        if (operateView != null) {
            for (BaseOperateRocker rocker : operateView.getCurrentRockerViews()) {
                rocker.configure(rockerRefreshListener, rockerDirectionMode, rockerTouchListener, rockerKeyListener);
            }
        }
    }

    public void setGamePadMode(boolean enable) {
        SimulatorOtherSettings.getInstance().setOnScreenTouchDisabled(enable);
    }

    /**
     * Only stored and returned here; no other method in this class reads it.
     */
    private int inputMode = 0;

    public void setInputMode(int mode) {
        this.inputMode = mode;
    }

    public boolean needsScreenControls() {
        // Editing (state 2) always needs on-screen controls. Otherwise they are hidden when a
        // gamepad is supported, present and set to auto-hide, and in all other cases the
        // show-on-screen-controls setting decides.
        if (isGamePadState()) {
            return true;
        }
        if (EmulatorSettings.isAutoHideControlsEnabled() && InputDeviceMonitor.getInstance().hasGamepad() && isGamePadConnected()) {
            return false;
        }
        return isGamePadEnabled();
    }

    /**
     * A new layout brings its own rocker views, so the stored rocker callbacks and direction mode
     * are applied to them at once.
     */
    public void setOperateView(OperateLayout operateView) {
        this.operateView = operateView;
        refreshRockers();
    }


    public void setMenuTwoFlag(boolean showMenuKeys) {
        if (menuView != null) {
            menuView.setKeysEnabled(showMenuKeys);
        }
    }

    public void setOperateListener(TouchEventHandler operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * Back is consumed in editing state on both down and up, and cancelOperate runs only on up.
     * Without a menu controller, no key is handled here. Any other Back is consumed, and on up it
     * re-enables the menu keys only when toggleKeys(true) reports true. Other keys go to the menu
     * first, then to the gamepad mapper when auto-hide is on. They still return false, so the
     * caller keeps processing them.
     */
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getInstance().getState() == 2) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                getInstance().cancelOperate();
            }
            return true;
        }
        if (menuView == null) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                boolean orExecuteAction = menuView.toggleKeys(true);
                if (!orExecuteAction) {
                    return true;
                }
                menuView.setKeysEnabled(true);
            }
            return true;
        }
        if (menuView.dispatchKeyEvent(event)) {
            return true;
        }
        if (EmulatorSettings.isAutoHideControlsEnabled()) {
            GamePadKeyMapper.getInstance().onKeyEvent(event);
        }
        return false;
    }

    public void setRockerCallbacks(BaseOperateRocker.CallBackMode rockerRefreshListener, BaseOperateRocker.DirectionListener rockerTouchListener, BaseOperateRocker.MoveListener rockerKeyListener) {
        // The direction mode is read again from the persisted four-direction setting each time
        // callbacks are installed.
        rockerDirectionMode = isDpadOnlyFourDirections() ? BaseOperateRocker.DirectionMode.DIRECTION_4_ROTATE_45 : BaseOperateRocker.DirectionMode.DIRECTION_8;
        this.rockerRefreshListener = rockerRefreshListener;
        this.rockerTouchListener = rockerTouchListener;
        this.rockerKeyListener = rockerKeyListener;
        refreshRockers();
    }

    /**
     * Save writes the current set in the background; reset reloads the edited slot. Both paths end
     * in state 0, which notifies listeners and may clear the operate-active flag.
     */
    public void saveOrReset(boolean save) {
        if (save) {
            saveButtons(config.getOperateButtons());
        } else {
            OperateManager.getInstance().resetButtons();
        }
        OperateManager.getInstance().setState(0);
    }

    /**
     * The layout is switched only when the edited slot differs from the one in use. Entering state
     * 2 afterwards marks the operate mode active.
     */
    public void setEditConfigKey(int configKey) {
        Logger.infoWithTag(TAG, "\u7f16\u8f91\u6309\u952e\u914d\u7f6e\uff1a" + configKey);
        editConfigKey = configKey;
        if (editConfigKey != currentConfigKey) {
            applyConfigKey(editConfigKey);
        }
        OperateManager.getInstance().setState(2);
    }

    public void setShowOnScreenControls(boolean visible) {
        // Stores the flag, then tells every menu listener, the same way
        // setAutoHideOnScreenControls does.
        SimulatorOtherSettings.getInstance().setOnScreenControlsDisabled(visible);
        if (menuListeners != null) {
            for (MenuVisibilityListener listener : menuListeners) {
                listener.onMenuVisible(Menu.SHOW_ON_SCREEN_CONTROLS, visible);
            }
        }
    }

    /**
     * Builds a new set on each call, keeping the config's iteration order.
     */
    public LinkedHashSet<CombOperateButtonBean> getCombButtons() {
        LinkedHashSet<CombOperateButtonBean> combOperateButtonBeans = new LinkedHashSet<>();
        for (BaseOperateButtonBean button : config.getOperateButtons()) {
            if (button instanceof CombOperateButtonBean) {
                combOperateButtonBeans.add((CombOperateButtonBean) button);
            }
        }
        return combOperateButtonBeans;
    }

    /**
     * Setting the current value again does nothing. Listeners receive (new, previous). Entering 2
     * sets operate active to true; going from 2 to 0 or 1 sets it to false. For example, 2→0 gives
     * false, while 1→0 or 0→1 leave the flag untouched.
     */
    public void setState(int status) {
        if (state == status)
            return;
        int preState = state;
        state = status;
        Logger.infoWithTag(TAG, "\u5207\u6362\u72b6\u6001---" + preState + ">>>" + status);
        if (stateListeners != null) {
            for (SizeChangeListener listener : stateListeners) {
                listener.onSizeSet(status, preState);
            }
        }
        if (isGamePadStateInt(status)) {
            EmulatorSettings.setOperateActive(true);
        } else if (isGamePadStateInt(preState) && isTouchState(status)) {
            EmulatorSettings.setOperateActive(false);
        }
    }

    public static boolean isGamePadStateInt(int status) {
        return status == 2;
    }

    public static boolean isTouchState(int status) {
        return status == 1 || status == 0;
    }

    public LinkedHashSet<OneKeyOperateButtonBean> getOneKeyButtons() {
        LinkedHashSet<OneKeyOperateButtonBean> oneKeyOperateButtonBeans = new LinkedHashSet<>();
        for (BaseOperateButtonBean button : config.getOperateButtons()) {
            if (button instanceof OneKeyOperateButtonBean) {
                oneKeyOperateButtonBeans.add((OneKeyOperateButtonBean) button);
            }
        }
        return oneKeyOperateButtonBeans;
    }

    public HashSet<BaseOperateButtonBean> getBackupButtons(boolean landscape) {
        return landscape ? config.getBackupLandscapeButtons() : config.getBackupPortraitButtons();
    }

    void setMenuView(KeyController keysView) {
        this.menuView = keysView;
    }

    /**
     * Only the landscape backup is searched. The result is a LinkedHashSet, so the backup's order
     * is kept even though the declared type is HashSet.
     */
    public HashSet<BaseOperateButtonBean> getBaseButtons() {
        HashSet<BaseOperateButtonBean> backupLandscapeButtons = config.getBackupLandscapeButtons();
        LinkedHashSet<BaseOperateButtonBean> operateButtonBeans = new LinkedHashSet<>();
        for (BaseOperateButtonBean button : backupLandscapeButtons) {
            if (button.isBaseButton()) {
                operateButtonBeans.add(button);
            }
        }
        return operateButtonBeans;
    }

    public void showMenu(Menu menu) {
        showMenuWithCallback(menu, null);
    }

    public long getBurstPeriod() {
        return config.getBurstPeriod();
    }

    /**
     * Only tab menus reach the controller; other menus, or a missing controller, are ignored.
     * showMenu passes a null callback.
     */
    public void showMenuWithCallback(Menu menu, PauseMenuDialog.PageCallback tabCallback) {
        if (Menu.isTab(menu)) {
            if (menuView != null) {
                menuView.bindKeyMenu(menu, tabCallback);
            }
        }
    }

    public BaseOperateRocker.CallBackMode getRockerRefreshListener() {
        return rockerRefreshListener;
    }

    /**
     * Asks the layout to reload its buttons and leaves the config set unchanged.
     */
    public void cancelOperate() {
        if (operateView != null) {
            operateView.reloadButtons();
        }
    }

    public RockerOperateButtonBean getRockerButton() {
        // Returns the first rocker in iteration order. Layouts with several rockers expose only
        // that one here.
        for (BaseOperateButtonBean operateButton : config.getOperateButtons()) {
            if (operateButton instanceof RockerOperateButtonBean) {
                return (RockerOperateButtonBean) operateButton;
            }
        }
        return null;
    }

    /**
     * The fast location is cleared before the slot is applied, and features are reloaded when
     * translation is active.
     */
    void switchConfig(int orientation) {
        SimulatorSettings.getInstance().clearFastLocation();
        if (EmulatorSettings.isTranslateActive()) {
            FeatureManager.getInstance().reload(App.getAppContext());
        }
        // Only SCREEN_ORIENTATION_SENSOR_LANDSCAPE uses the last landscape position; every other
        // value uses the portrait one.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            applyConfigKey(SimulatorSettings.getInstance().getLastLandscapeConfigPosition());
        } else {
            applyConfigKey(SimulatorSettings.getInstance().getLastPortraitConfigPosition());
        }
    }

    public int getState() {
        return state;
    }

    /**
     * 判断摇杆是否存在有效配置
     *
     * @return true表示可用 false表示不可用
     */
    public boolean isRockerAvailable() {
        int rockerButtonCount = 0;
        for (BaseOperateButtonBean operateButton : config.getOperateButtons()) {
            if (operateButton instanceof RockerOperateButtonBean) {
                rockerButtonCount++;
            }
        }
        // Available when a rocker type is set, or when there is at most one rocker button. For
        // example, two rockers with rockerType NULL give false.
        return rockerType != RockerOperateButtonBean.NULL || rockerButtonCount <= 1;
    }

    public void toggleRockerType() {
        // CLASSIC switches to CROSS; any other value, including NULL, switches to CLASSIC.
        if (rockerType != RockerOperateButtonBean.CLASSIC) {
            applyRockerType(RockerOperateButtonBean.CLASSIC);
        } else {
            applyRockerType(RockerOperateButtonBean.CROSS);
        }
    }

    public BaseOperateRocker.DirectionMode getRockerDirectionMode() {
        return rockerDirectionMode;
    }

    public void resetMenu() {
        if (menuView != null) {
            menuView.onHome();
        }
    }

    /**
     * 获取按键drawable资源
     * 方向键返回方向drawable资源，普通按键返回的是普通bg_res_id
     */
    public int getButtonDrawableRes(String keyId) {
        // Lookup order is the SEND key, then direction names, then click buttons in the landscape
        // backup. An id matched by none of these gives -1.
        if (keyId.equals("SEND")) {
            return DrawableIds.emu_lib_button_send;
        }
        for (Direction direction : Direction.values()) {
            if (keyId.equals(direction.name())) {
                return direction.getDrawableRes();
            }
        }
        //普通按键
        HashSet<BaseOperateButtonBean> buttons = config.getBackupLandscapeButtons();
        if (buttons == null) {
            return -1;
        }
        for (BaseOperateButtonBean button : buttons) {
            if (button instanceof ClickOperateButtonBean) {
                if (button.getId().equals(keyId)) {
                    return ((ClickOperateButtonBean) button).getNormalBgResId();
                }
            }
        }
        return -1;
    }

    public void dismissMenu() {
        if (menuView != null) {
            menuView.onBack();
        }
    }

    /**
     * Screen listeners get the old and new keys before currentConfigKey changes, and the key is
     * persisted as the last position. When on-screen controls are off, only the orientation is set
     * (keys above 10 portrait) and the button set is left alone. Otherwise slot 0 starts from
     * deepCopy of the landscape backup and slot 21 from the portrait one. Every other key starts
     * from an empty set that loadConfig fills.
     */
    public void applyConfigKey(int configKey) {
        Logger.infoWithTag(TAG, "\u4f7f\u7528\u6309\u952e\u914d\u7f6e\uff1a" + configKey);
        EmulatorSettings.notifyScreenSize(currentConfigKey, configKey);
        currentConfigKey = configKey;
        SimulatorSettings.getInstance().setLastConfigPosition(currentConfigKey);
        if (!EmulatorSettings.isShowOnScreenControls()) {
            EmulatorSettings.setScreenOrientation(configKey > 10 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return;
        }
        LinkedHashSet<BaseOperateButtonBean> clearedButtons;
        if (configKey == 0) {
            clearedButtons = FileUtils.deepCopy(config.getBackupLandscapeButtons());
        } else if (configKey == 21) {
            clearedButtons = FileUtils.deepCopy(config.getBackupPortraitButtons());
        } else {
            clearedButtons = new LinkedHashSet<>();
        }
        config.setOperateButtons(clearedButtons);
        loadConfig(configKey);
        // The B notification comes before the view is cleared and the A notification after it.
        // This order brackets the button rebuild.
        EmulatorSettings.notifyScreenChangeB(configKey);
        refreshView();
        EmulatorSettings.notifyScreenChangeA(configKey);
    }

    /**
     * Slots 0 and 21 take their buttons from applyConfigKey and only get the backup rocker type
     * and a fixed orientation here. Any other slot with no stored JSON falls back through
     * resetToDefault.
     */
    private void loadConfig(int configKey) {
        if (configKey == 0) {
            applyRockerType(getBackupRockerType());
            EmulatorSettings.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return;
        } else if (configKey == 21) {
            applyRockerType(getBackupRockerType());
            EmulatorSettings.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        String key = SimulatorSettings.getInstance().getOperateConfig(configKey);
        if (TextUtils.isEmpty(key)) {
            resetToDefault();
            return;
        }
        // Starts as landscape, so if parseArray throws, the finally block still sets a defined
        // orientation.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        try {
            JSONArray jsonArray = JSON.parseArray(key);
            // Keys above 10 are portrait, the rest landscape. For example, key 12 gives portrait
            // and key 5 gives landscape.
            screenOrientation = configKey > 10 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            // Entries are always checked against the landscape backup, also for portrait keys
            // above 10. Matches get their background ids from it.
            LinkedHashSet<BaseOperateButtonBean> baseButtons = config.getBackupLandscapeButtons();
            LinkedHashSet<BaseOperateButtonBean> operateButtons = config.getOperateButtons();
            // The first rocker entry sets rockerType; later rockers are added without changing it.
            // If no rocker is found, rockerType keeps its previous value.
            boolean findRocker = false;
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                // Kinds are told apart by which key an entry holds, tested in this order:
                // rockerType, combType, oneKeyType, burst. An entry with none of these keys
                // becomes a click button.
                if (jsonObject.containsKey("rockerType")) {
                    RockerOperateButtonBean rocker = jsonObject.toJavaObject(RockerOperateButtonBean.class);
                    operateButtons.add(rocker);
                    if (!findRocker) {
                        rockerType = rocker.getRockerType();
                        findRocker = true;
                    }
                    continue;
                }
                // Burst children without a matching base button are removed first. For example,
                // children A and X with only A in the base leave just A. A combo whose children
                // are all removed is dropped.
                if (jsonObject.containsKey("combType")) {
                    CombOperateButtonBean combButton = jsonObject.toJavaObject(CombOperateButtonBean.class);
                    LinkedHashSet<BurstOperateButtonBean> burstButtons = combButton.getBurstOperateButtonBeans();
                    Iterator<BurstOperateButtonBean> burstButtonIter = burstButtons.iterator();
                    while (burstButtonIter.hasNext()) {
                        BurstOperateButtonBean childButton = burstButtonIter.next();
                        if (bindBgResFrom(childButton, baseButtons) == null) {
                            burstButtonIter.remove();
                        }
                    }
                    if (!burstButtons.isEmpty()) {
                        // Type COUSTOM must match a base button itself to be kept; every other type
                        // takes its background from notifyBgResId and is kept.
                        if (combButton.getCombType() == CombOperateButtonBean.COUSTOM) {
                            if (bindBgResFrom(combButton, baseButtons) != null) {
                                operateButtons.add(combButton);
                            }
                        } else {
                            CombOperateButtonBean.notifyBgResId(combButton);
                            operateButtons.add(combButton);
                        }
                    }
                    continue;
                }
                // SEND and direction ids are always kept. Any other id is kept only when
                // containsButtonId finds it in the base set. A one-key button left with no
                // operations is not added.
                if (jsonObject.containsKey("oneKeyType")) {
                    OneKeyOperateButtonBean oneKeyOperateButtonBean = jsonObject.toJavaObject(OneKeyOperateButtonBean.class);
                    List<OneKeyOperate> oneKeyOperates = oneKeyOperateButtonBean.getOperates();
                    Iterator<OneKeyOperate> oneKeyOperateIterator = oneKeyOperates.iterator();
                    while (oneKeyOperateIterator.hasNext()) {
                        OneKeyOperate oneKeyOperate = oneKeyOperateIterator.next();
                        if (oneKeyOperate.getKeyId().equals("SEND")) {
                            continue;
                        }
                        boolean find = false;
                        for (Direction value : Direction.values()) {
                            if (oneKeyOperate.getKeyId().equals(value.name())) {
                                find = true;
                                break;
                            }
                        }
                        if (!find) {
                            if (!containsButtonId(oneKeyOperate.getKeyId(), baseButtons)) {
                                //删除按键
                                oneKeyOperateIterator.remove();
                            }
                        }
                    }
                    if (!oneKeyOperates.isEmpty()) {
                        OneKeyOperateButtonBean.notifyBgResId(oneKeyOperateButtonBean);
                        operateButtons.add(oneKeyOperateButtonBean);
                    }
                    continue;
                }
                // A single burst button is kept only when bindBgResFrom finds its base button,
                // which also copies its backgrounds.
                if (jsonObject.containsKey("burst")) {
                    BurstOperateButtonBean burstOperateButtonBean = jsonObject.toJavaObject(BurstOperateButtonBean.class);
                    if (bindBgResFrom(burstOperateButtonBean, baseButtons) != null) {
                        //普通按键可用
                        operateButtons.add(burstOperateButtonBean);
                    }
                    continue;
                }
                // Click buttons follow the same rule: no matching base button, no entry.
                ClickOperateButtonBean clickOperateButtonBean = jsonObject.toJavaObject(ClickOperateButtonBean.class);
                if (bindBgResFrom(clickOperateButtonBean, baseButtons) != null) {
                    //普通按键可用
                    operateButtons.add(clickOperateButtonBean);
                }
            }
        } catch (Exception e) {
            // The stack trace is printed only when cloud sync is enabled. In every case the slot
            // falls back to the default.
            if (EmulatorSettings.isCloudSyncEnabled()) {
                e.printStackTrace();
            }
            resetToDefault();
        } finally {
            // This runs after resetToDefault, so its orientation is the last one set, even when
            // the fallback set a different one.
            EmulatorSettings.setScreenOrientation(screenOrientation);
        }
    }

    /**
     * Removes the stored current config and the fast location, then applies the current config
     * position. That goes back through applyConfigKey and may call loadConfig again.
     */
    private void resetToDefault() {
        Logger.infoWithTag(TAG, "\u4e0a\u6b21\u7684\u6309\u952e\u914d\u7f6e\u6709\u9519\u8bef\uff0c\u6539\u4e3a\u4f7f\u7528\u9ed8\u8ba4\u914d\u7f6e");
        //重置按键
        SimulatorSettings.getInstance().removeCurrentConfig();
        SimulatorSettings.getInstance().clearFastLocation();

        applyConfigKey(SimulatorSettings.getInstance().getCurrentConfigPosition());
    }

    /**
     * Runs once, until markBtnAlphaUpgraded is recorded, and only for stored slots 1–20. Slots 0
     * and 21 are skipped, matching loadConfig, which never reads stored JSON for them.
     */
    private void normalizeAlphaConfigs() {
        if (!SimulatorSettings.getInstance().needsBtnAlphaUpgrade()) {
            return;
        }
        int totalFixed = 0;
        for (int i = 1; i <= 10; i++) {
            if (resetAlphaIfNeeded(i)) {
                totalFixed++;
            }
        }
        for (int i = 11; i <= 20; i++) {
            if (resetAlphaIfNeeded(i)) {
                totalFixed++;
            }
        }
        if (totalFixed > 0) {
            fixedAlphaCount = totalFixed;
        }
        SimulatorSettings.getInstance().markBtnAlphaUpgraded();
    }

    /**
     * Every entry with an alpha other than 1.0 is set to 1.0, and entries without alpha are left
     * alone. The slot is written back only when something changed. For example, alphas [0.5, 1.0]
     * rewrite the first value and return true. A parse error returns false and leaves the slot as
     * it was.
     */
    private boolean resetAlphaIfNeeded(int configKey) {
        try {
            String key = SimulatorSettings.getInstance().getOperateConfig(configKey);
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            JSONArray jsonArray = JSON.parseArray(key);
            boolean changed = false;
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null || !jsonObject.containsKey("alpha")) {
                    continue;
                }
                float alpha = jsonObject.getFloatValue("alpha");
                if (alpha != 1.0f) {
                    jsonObject.put("alpha", 1.0f);
                    changed = true;
                }
            }
            if (changed) {
                key = JSON.toJSONString(jsonArray);
                SimulatorSettings.getInstance().setOperateConfig(configKey, key);
            }
            return changed;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存
     */
    private void saveButtons(LinkedHashSet<BaseOperateButtonBean> buttons) {
        // Runs on the background executor. A null or empty set is never written, so an empty
        // layout does not replace a stored one. The slot written is whatever editConfigKey holds
        // when the task runs.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (buttons == null || buttons.isEmpty()) {
                    return;
                }
                String jsonString = JSON.toJSONString(buttons);
                SimulatorSettings.getInstance().setOperateConfig(editConfigKey, jsonString);
                Logger.infoWithTag(TAG, "\u4fdd\u5b58\u914d\u7f6e:" + editConfigKey);
            }
        });
    }

    /**
     * config must be set before applyConfigKey, because applying a slot reads and replaces its
     * button sets.
     */
    private void applyConfig(OperateConfig config) {
        this.config = config;
        applyConfigKey(SimulatorSettings.getInstance().getLastConfigPosition());
    }


    /**
     * Matches by the beans' own equals, first through contains and then against click base buttons
     * only. The normal and pressed background ids of the match are copied onto the given bean, and
     * that same bean is returned. It returns null when there is no match or the match is not a
     * click button.
     */
    private <T extends ClickOperateButtonBean> T bindBgResFrom(T buttonBean, LinkedHashSet<BaseOperateButtonBean> baseButtons) {
        if (baseButtons.contains(buttonBean)) {
            for (BaseOperateButtonBean baseButton : baseButtons) {
                if (baseButton instanceof ClickOperateButtonBean) {
                    if (baseButton.equals(buttonBean)) {
                        ClickOperateButtonBean clickOperateButtonBean = (ClickOperateButtonBean) baseButton;
                        buttonBean.setNormalBgResId(clickOperateButtonBean.getNormalBgResId());
                        buttonBean.setPressBgResId(clickOperateButtonBean.getPressBgResId());
                        return buttonBean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares each base button to the id string using the button's equals; true on the first
     * match.
     */
    private boolean containsButtonId(String id, LinkedHashSet<BaseOperateButtonBean> baseButtons) {
        for (BaseOperateButtonBean button : baseButtons) {
            if (button.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private void applyRockerType(int rockerType) {
        this.rockerType = rockerType;
        // A type of NULL is stored but changes no buttons. Otherwise the existing rocker is updated,
        // or a new one is added at (-1, -1) when the layout has none.
        if (rockerType == RockerOperateButtonBean.NULL) return;
        // Updates only the first rocker that getRockerButton finds. The view is then asked to
        // remove the button with this type value.
        RockerOperateButtonBean rockerButton = getRockerButton();
        if (rockerButton != null) {
            rockerButton.setRockerType(rockerType);
        } else {
            config.getOperateButtons().add(new RockerOperateButtonBean(-1, -1, rockerType));
        }
        if (operateView != null) {
            operateView.removeButton(rockerType);
        }
    }

    public int getInputMode() {
        return inputMode;
    }

    /**
     * Returns null for a null or empty id, or when no layout is attached.
     */
    OperateButton findOperateButton(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (operateView != null) {
            return operateView.findButton(id);
        }
        return null;
    }

    /**
     * Returns the type of the first rocker in the landscape backup, or NULL when the set has none.
     */
    private int getBackupRockerType() {
        LinkedHashSet<BaseOperateButtonBean> baseButtons = config.getBackupLandscapeButtons();
        if (config != null && baseButtons != null) {
            Iterator<BaseOperateButtonBean> iterator = baseButtons.iterator();
            while (iterator.hasNext()) {
                BaseOperateButtonBean button = iterator.next();
                if (button instanceof RockerOperateButtonBean) {
                    return ((RockerOperateButtonBean) button).getRockerType();
                }
            }
        }
        return RockerOperateButtonBean.NULL;
    }
}

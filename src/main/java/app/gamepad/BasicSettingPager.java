/*
 * Shows the basic emulator settings as a list of switch rows: sound, rumble, screen orientation
 * and, under conditions, expand-to-cutout. setupViews builds the adapter once, taking each row's
 * state from EmulatorSettings. Tapping a row's child view flips that setting in EmulatorSettings
 * and passes the new state, the view and this page to the MenuController returned by
 * getOperateCallback. onMenuVisible writes a reported state back into the matching row. The page
 * registers itself as EmulatorSettings' change listener when its visibility changes and clears
 * that registration on pause.
 */
package app.gamepad;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.SettingsChangeEvent;
import app.resource.Dimens;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;
import app.settings.DeviceUtils;
import app.ui.callbacks.MenuController;
import app.ui.callbacks.MenuVisibilityListener;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.setting.SettingSwitchMenuBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class BasicSettingPager extends SettingsChangeEvent implements
        MenuVisibilityListener,
        MenuController.MenuCallback,
        View.OnClickListener {

    private RecyclerView recyclerView;
    private SettingMultipleTypeAdapter adapter;

    public BasicSettingPager(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_basic_setting;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Builds the adapter on the first call only, so the rows hold the settings read at that
     * moment. After that, only onMenuVisible updates the row states.
     */
    private SettingMultipleTypeAdapter getOrCreateAdapter() {
        if (adapter == null) {
            adapter = new SettingMultipleTypeAdapter(buildMenuItems());
        }
        return adapter;
    }

    /**
     * Follows the order of getBasicMenus. The orientation row uses landscape/portrait labels and
     * every other row uses on/off. A menu with no case below gets state false.
     */
    private List<MultiItemEntity> buildMenuItems() {
        List<MultiItemEntity> list = new ArrayList<>();
        for (Menu menu : EmulatorSettings.getBasicMenus()) {
            // Expand-to-cutout is kept only on API 28 (P) or later and in debug mode; for example,
            // API 29 outside debug mode drops the row.
            if (menu == Menu.EXPAND_TO_CUTOUT) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || !EmulatorSettings.isDebugMode()) {
                    continue;
                }
            }
            String positiveState;
            String negativeState;
            if (menu == Menu.SCREEN_ORIENTATION) {
                positiveState = context.getString(StringIds.emu_lib_screen_orientation_land);
                negativeState = context.getString(StringIds.emu_lib_screen_orientation_port);
            } else {
                positiveState = context.getString(StringIds.emu_lib_on);
                negativeState = context.getString(StringIds.emu_lib_off);
            }
            boolean state;
            switch (menu) {
                case SOUND:
                    state = EmulatorSettings.isSoundEnabled();
                    break;
                case RUMBLE:
                    state = EmulatorSettings.isRumbleEnabled();
                    break;
                case SCREEN_ORIENTATION:
                    state = EmulatorSettings.isLandscape();
                    break;
                case EXPAND_TO_CUTOUT:
                    state = EmulatorSettings.isExpandToCutout();
                    break;
                default:
                    state = false;
                    break;
            }
            list.add(new SettingSwitchMenuBean(menu, positiveState, negativeState, state));
        }
        return list;
    }

    /**
     * Acts only when the clicked row holds a SettingSwitchMenuBean; any other item type is
     * ignored.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Object data = adapter.getItem(position);
        if (data instanceof SettingSwitchMenuBean) {
            SettingSwitchMenuBean itemBean = (SettingSwitchMenuBean) data;
            openSwitchMenu(itemBean, view);
        }
    }

    @Override
    public void onWideLayoutChanged(boolean isWide) {
        applyPagePadding(isWide);
    }

    /**
     * Does nothing until contentView exists. Only the left and right padding change, to qb_px_45
     * for wide layouts or qb_px_30 otherwise; top and bottom padding are kept.
     */
    private void applyPagePadding(boolean isWide) {
        if (contentView == null) {
            return;
        }
        int horizontalPadding = context.getResources().getDimensionPixelOffset(
                isWide ? Dimens.qb_px_45 : Dimens.qb_px_30);
        contentView.setPadding(
                horizontalPadding,
                contentView.getPaddingTop(),
                horizontalPadding,
                contentView.getPaddingBottom());
    }

    /**
     * Each toggle returns the new value. The orientation toggle's return value is turned into a
     * landscape boolean by isLandscapeMode. Any other menu returns early, so nothing is bound. If
     * there is no operate callback, the setting still changes but no menu is bound.
     */
    private void openSwitchMenu(SettingSwitchMenuBean itemBean, View view) {
        Menu menu = itemBean.getMenu();
        boolean state;
        switch (menu) {
            case SOUND:
                state = EmulatorSettings.toggleSound();
                break;
            case RUMBLE:
                state = EmulatorSettings.toggleRumble();
                break;
            case SCREEN_ORIENTATION:
                state = EmulatorSettings.isLandscapeMode(EmulatorSettings.toggleScreenOrientation());
                break;
            case EXPAND_TO_CUTOUT:
                state = EmulatorSettings.toggleExpandToCutout();
                break;
            default:
                return;
        }
        MenuController menuCallback = EmulatorSettings.getOperateCallback();
        if (menuCallback != null) {
            menuCallback.bindMenu(view, menu, state, true, false, this);
        }
    }

    /**
     * Sets the starting padding from the tablet check; onWideLayoutChanged can replace it later.
     */
    @Override
    protected void setupViews(View rootView) {
        applyPagePadding(DeviceUtils.isTablet(context));
        rootView.findViewById(ViewIds.iv_back).setOnClickListener(this);
        recyclerView = rootView.findViewById(ViewIds.rv);
        // With no item animator, notifyItemChanged in onMenuVisible rebinds the row without a
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(true);
        recyclerView.requestFocus();
        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context).setInterceptFocus(true));
        recyclerView.setAdapter(getOrCreateAdapter());
        // The adapter field is assigned inside getOrCreateAdapter on the line above, so this
        // listener must be set after it.
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    @Override
    public void onPause() {
        super.onPause();
        EmulatorSettings.clearSettingChangeListener();
    }

    @Override
    public void onVisibilityChanged(int preVisibility) {
        super.onVisibilityChanged(preVisibility);
        EmulatorSettings.setSettingChangeListener(this);
    }

    /**
     * Clears OperateManager's menu-two flag whenever the menu closes.
     */
    @Override
    public void onMenuDismissed() {
        OperateManager.getInstance().setMenuTwoFlag(false);
    }

    /**
     * Linear search that stops at the first row whose menu matches. Nothing happens if the adapter
     * has not been built yet or the menu has no row, as with a filtered-out expand-to-cutout.
     */
    @Override
    public void onMenuVisible(Menu menu, boolean visible) {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            MultiItemEntity data = adapter.getData().get(i);
            if (data instanceof SettingSwitchMenuBean) {
                SettingSwitchMenuBean itemBean = (SettingSwitchMenuBean) data;
                if (menu == itemBean.getMenu()) {
                    itemBean.setDefaultState(visible);
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (itemId == ViewIds.iv_back) {
            exitPage();
        }
    }
}

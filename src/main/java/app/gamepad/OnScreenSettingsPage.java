/*
 * Shows on-screen control settings as a list built from the emulator's touch menus, with each row
 * starting from the current value read from OperateManager. Switch rows write their new state
 * through applyMenuSwitch, and the bind-port selector writes through onSelectChanged. After each
 * write the page notifies the operate callback from EmulatorSettings, when one is set, and passes
 * itself as the menu callback. The adapter is created on first use in setupViews, and its
 * listeners are attached afterwards.
 */
package app.gamepad;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import decoration.LineItemDecoration;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.GamePadKeyMapper;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.setting.SelectItemPairBean;
import com.norvinor.library.bean.setting.SelectSettingBean;
import com.norvinor.library.bean.setting.SwitchCommonSettingBean;
import com.norvinor.library.ui.adapter.SettingMultipleTypeAdapter;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import app.resource.ColorResIds;
import app.resource.Dimens;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;

import app.settings.DeviceUtils;

import app.base.SettingsChangeEvent;

import android.util.Pair;

import app.ui.callbacks.MenuController;

public class OnScreenSettingsPage extends SettingsChangeEvent implements MenuController.MenuCallback,
        View.OnClickListener {
    private RecyclerView list;
    private SettingMultipleTypeAdapter adapter;

    public OnScreenSettingsPage(Context context) {
        super(context);
    }

    /**
     * Creates the adapter and its items only once, so the rows reflect state as it was at first
     * view setup.
     */
    private SettingMultipleTypeAdapter getAdapter() {
        if (adapter == null) {
            adapter = new SettingMultipleTypeAdapter(buildSettings());
        }
        return adapter;
    }

    /**
     * Turns each touch menu into a setting row. The bind-port menu becomes a selector, the four
     * switch menus become switches seeded from OperateManager, and any other menu is skipped.
     */
    private List<MultiItemEntity> buildSettings() {
        List<MultiItemEntity> items = new ArrayList<>();
        List<Menu> menus = EmulatorSettings.getTouchMenus();
        for (Menu menu : menus) {
            if (menu == Menu.ON_SCREEN_CONTROL_BIND_PORT) {
                // One option per player, labelled from 1 and carrying the zero-based port.
                List<SelectItemPairBean> selectItems = new ArrayList<>();
                // The current input mode is passed to the selector as its initial selection.
                int current = OperateManager.getInstance().getInputMode();
                for (int i = 0; i < GamePadKeyMapper.getInstance().getPlayerCount(); i++) {
                    Pair<String, Integer> pair = new Pair<>(context.getString(StringIds.emu_lib_player_name,
                            String.valueOf(i + 1)), i);
                    selectItems.add(new SelectItemPairBean(pair));
                }
                items.add(new SelectSettingBean(menu.getName(),
                        context.getString(StringIds.emu_lib_menu_on_screen_controls_bind_port_desc),
                        menu, selectItems, current));
                // Skips the switch below, which has no case for this menu.
                continue;
            }
            switch (menu) {
                case SHOW_ON_SCREEN_CONTROLS: {
                    items.add(new SwitchCommonSettingBean(menu.getName(), null, menu,
                            //是否显示虚拟按键UI
                            OperateManager.getInstance().isGamePadEnabled()));
                    break;
                }
                case TOUCH_ENABLE: {
                    items.add(new SwitchCommonSettingBean(menu.getName(),
                            context.getString(StringIds.emu_lib_menu_touch_enable_desc), menu,
                            OperateManager.getInstance().isGamePadAssigned()));
                    break;
                }
                case AUTO_HIDE_ON_SCREEN_CONTROLS_CONNECTED_GAME_PAD: {
                    items.add(new SwitchCommonSettingBean(menu.getName(), null, menu,
                            //连接手柄时自动隐藏虚拟按键
                            OperateManager.getInstance().isGamePadConnected()));
                    break;
                }

                case DPAD_ONLY_FOUR_DIRECTIONS: {
                    items.add(new SwitchCommonSettingBean(menu.getName(),
                            context.getString(StringIds.emu_lib_menu_dpad_only_four_directions_desc), menu,
                            //仅识别上下左右四个方向
                            OperateManager.getInstance().isDpadOnlyFourDirections()));
                    break;
                }
            }
        }
        return items;
    }

    /**
     * Applies the Menu attached to the toggled row. Rows that are not switches, or that carry no
     * Menu, are ignored.
     */
    private void onSwitchChanged(int position, boolean checked) {
        MultiItemEntity item = adapter.getItem(position);
        if (!(item instanceof SwitchCommonSettingBean)) {
            return;
        }
        Object extra = ((SwitchCommonSettingBean) item).getExtraObject();
        if (!(extra instanceof Menu)) {
            return;
        }
        Menu menu = (Menu) extra;
        applyMenuSwitch(menu, checked);
    }

    /**
     * Handles only the bind-port selector. It reads the port from the chosen option's pair, stores
     * it as the input mode and reports it to the operate callback. Example: picking the second
     * option yields port 1.
     */
    private void onSelectChanged(int position, int selection) {
        MultiItemEntity item = adapter.getItem(position);
        if (!(item instanceof SelectSettingBean)) {
            return;
        }
        Menu menu = Menu.ON_SCREEN_CONTROL_BIND_PORT;
        if (menu != ((SelectSettingBean) item).getExtraObject()) {
            return;
        }
        // This cast relies on buildSettings having built the selector from Pair<String, Integer>
        // options.
        int value = ((Pair<String, Integer>) ((SelectItemPairBean) ((SelectSettingBean) item).getData().get(selection))
                .getPair()).second;
        OperateManager.getInstance().setInputMode(value);
        MenuController menuController = EmulatorSettings.getOperateCallback();
        if (menuController != null) {
            menuController.bindMenu(null, menu, value, true, false, this);
        }
    }

    @Override
    public void onWideLayoutChanged(boolean isWide) {
        applyPadding(isWide);
    }

    @Override
    protected void setupViews(View view) {
        applyPadding(DeviceUtils.isLandscape(context));
        view.findViewById(ViewIds.iv_back).setOnClickListener(this);
        list = view.findViewById(ViewIds.rv);
        list.setItemAnimator(null);
        list.setFocusable(true);
        // Gives the list focus at once so D-pad navigation starts inside it.
        list.requestFocus();
        list.setLayoutManager(new FocusFixedLinearLayoutManager(context).setInterceptFocus(true));
        LineItemDecoration itemDecoration = new LineItemDecoration(LinearLayout.VERTICAL, context.getResources()
                .getDimensionPixelOffset(Dimens.qb_px_1), context.getResources().getColor(ColorResIds.color_18253D))
                .setLastDividerEnabled(true)
                .setDividerInset(context.getResources().getDimensionPixelOffset(Dimens.qb_px_15));
        list.addItemDecoration(itemDecoration);
        list.setAdapter(getAdapter());
        // The listeners go on the adapter field, which getAdapter has filled just above.
        adapter.setOnSwitchChangeListener((position, checked) -> {
            onSwitchChanged(position, checked);
        });
        adapter.setOnSelectChangeListener((position, selected) -> {
            onSelectChanged(position, selected);
        });
    }

    /**
     * Wide layouts get the larger horizontal padding while top and bottom padding are kept. Does
     * nothing until the content view exists.
     */
    private void applyPadding(boolean wide) {
        if (contentView == null) {
            return;
        }
        int padding = context.getResources().getDimensionPixelOffset(wide ? Dimens.qb_px_45 : Dimens.qb_px_30);
        contentView.setPadding(padding, contentView.getPaddingTop(), padding, contentView.getPaddingBottom());
    }

    /**
     * This page is passed as the callback to bindMenu, so the controller reports the menu closing
     * here.
     */
    @Override
    public void onMenuDismissed() {
        OperateManager.getInstance().setMenuTwoFlag(false);
    }

    /**
     * Maps each switch menu to its OperateManager setter. A menu not listed changes nothing there
     * but is still reported to the operate callback.
     */
    private void applyMenuSwitch(Menu menu, boolean isChecked) {
        switch (menu) {
            case SHOW_ON_SCREEN_CONTROLS: {
                OperateManager.getInstance().setShowOnScreenControls(isChecked);
                break;
            }
            case TOUCH_ENABLE: {
                OperateManager.getInstance().setGamePadMode(isChecked);
                break;
            }
            case AUTO_HIDE_ON_SCREEN_CONTROLS_CONNECTED_GAME_PAD: {
                OperateManager.getInstance().setAutoHideOnScreenControls(isChecked);
                break;
            }
            case DPAD_ONLY_FOUR_DIRECTIONS: {
                OperateManager.getInstance().setRockerDirectionMode(isChecked);
                break;
            }
        }
        MenuController controller = EmulatorSettings.getOperateCallback();
        if (controller != null) {
            controller.bindMenu(null, menu, isChecked, true, false, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.iv_back) {
            exitPage();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_touch_setting;
    }

    /**
     * Returning false leaves back handling to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}

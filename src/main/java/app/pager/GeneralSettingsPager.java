/*
 * Shows the general settings menu as a focusable grid and sends each tapped item either into a
 * child page inside this pager or to the shared operate callback. The grid has 5 columns on
 * tablets and 3 otherwise, and it is rebuilt when the orientation changes. While the page is shown
 * it listens for scale changes, which redraw the SPEED label, and for input-mode changes, which
 * add or remove the sale item. When a child page opens, visibility switches between the child
 * frame and the grid. The adapter remembers the last focused cell so that focus can return to it
 * when the frame is empty again.
 */
package app.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.abs.ui.adapter.BaseSingleFocusAdapter;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.ui.widget.PagerManagerFrameLayout;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedGridLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.resource.LayoutIds;
import app.resource.ViewIds;

import app.settings.DeviceUtils;

import app.share.InputDeviceMonitor;

import app.base.BasePager;
import app.base.SettingsChangeEvent;

import app.ui.callbacks.InputDeviceListener;
import app.ui.callbacks.MenuController;
import app.ui.callbacks.ProgressListener;

import app.gamepad.BasicSettingPager;
import app.gamepad.FloatWindowSettingPager;
import app.gamepad.OnScreenSettingsPage;

/**
 * 通用设置页面
 * <p>
 * 显示通用设置菜单
 * </p>
 */
public class GeneralSettingsPager extends BasePager implements ProgressListener, InputDeviceListener, MenuController.MenuCallback {
    /**
     * Stays null until initView runs, so onLayoutChanged checks it before touching the grid.
     */
    private RecyclerView recyclerView;
    private MenuAdapter adapter;

    public GeneralSettingsPager(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_settings_general;
    }

    @Override
    public void onLayoutChanged(boolean isLandscape) {
        super.onLayoutChanged(isLandscape);
        if (recyclerView != null) {
            // A new layout manager picks the column count for the new orientation; clearing the
            // pool drops holders cached under the old layout.
            recyclerView.setLayoutManager(new FocusFixedGridLayoutManager(context,
                DeviceUtils.isTablet() ? 5 : 3).setInterceptFocus(true));
            recyclerView.getRecycledViewPool().clear();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = view.findViewById(ViewIds.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new FocusFixedGridLayoutManager(context,
            DeviceUtils.isTablet() ? 5 : 3).setInterceptFocus(true));
        adapter = new MenuAdapter();
        recyclerView.setAdapter(adapter);

        // Clicks go through handleMenuItemClick, which casts the item back to Menu.
        adapter.setOnItemClickListener((a, v, position) -> handleMenuItemClick(a, v, position));
        // Registers for scale and input-device events so that onProgress and onModeChanged reach
        // this pager.
        registerListeners(true);
    }

    @Override
    protected PagerManagerFrameLayout getChildContainer() {
        return rootView.findViewById(ViewIds.frame_child);
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // Unregisters while hidden so that scale and input-mode callbacks stop updating an unseen
        // list.
        registerListeners(false);
    }

    @Override
    protected void onPageVisible(boolean firstVisible, boolean fromCache) {
        super.onPageVisible(firstVisible, fromCache);
        // The menu list is reloaded on first show or when the menu is reopened. In other cases the
        // current list is kept, including any sale item added or removed by onModeChanged.
        if (firstVisible || !fromCache) {
            refreshMenuData();
        }
        registerListeners(true);
    }

    private void handleMenuItemClick(BaseQuickAdapter adapter, View v, int position) {
        Menu menu = (Menu) adapter.getItem(position);
        // A null item ends the click with no action.
        if (menu == null) return;
        handleMenuAction(menu, v);
    }

    private void refreshMenuData() {
        if (adapter != null) {
            adapter.setNewData(EmulatorSettings.getGeneralMenus());
        }
    }

    private void handleMenuAction(Menu menu, View view) {
        // progress stays null except for SPEED, where it carries the newly cycled scale mode to
        // bindMenu.
        Integer progress = null;
        boolean openedChildPage = false;
        switch (menu) {
            case SPEED:
                progress = EmulatorSettings.cycleScaleMode();
                break;
            case PRIVATE_TOUCH_SETTING:
                openedChildPage = true;
                openChildPage(new OnScreenSettingsPage(context));
                break;
            case PRIVATE_BASIC_SETTING:
                openedChildPage = true;
                openChildPage(new BasicSettingPager(context));
                break;
            case PRIVATE_FLOAT_WINDOW_SETTING:
                openedChildPage = true;
                openChildPage(new FloatWindowSettingPager(context));
                break;
            case PRIVATE_AI_WU_SALE:
                EmulatorSettings.showBuyGamepadTip();
                break;
        }
        // bindMenu is called for every menu, including the ones that just opened a child page;
        // when no callback is set, nothing beyond the switch runs.
        MenuController operateCallback = EmulatorSettings.getOperateCallback();
        if (operateCallback != null) {
            operateCallback.bindMenu(view, menu, progress, true, false, this);
        }

        // Only a child-page open changes what the frame holds, so only then is visibility
        // recomputed.
        if (openedChildPage) {
            updateEmptyState();
        }

    }

    /**
     * 子页面为空时显示菜单列表并恢复焦点，否则显示子页面
     */
    private void updateEmptyState() {
        if (pagerFrame.isEmpty()) {
            pagerFrame.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            // Focus goes back to the last focused cell only if one was recorded and its holder is
            // still laid out, because findViewHolderForLayoutPosition returns null otherwise.
            if (adapter.selectedPosition != -1) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForLayoutPosition(adapter.selectedPosition);
                if (vh != null) {
                    vh.itemView.requestFocus();
                }
            }
        } else {
            pagerFrame.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (adapter == null) return;
        // The SPEED label is computed in getMenuText at bind time, so rebinding its row is enough
        // and the progress value itself is not used. The row is located by lookup because adding
        // or removing the sale item can shift positions.
        int index = adapter.getData().indexOf(Menu.SPEED);
        if (index != -1) {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onMenuDismissed() {
        // Dismissing the menu clears the second-level menu flag.
        OperateManager.getInstance().setMenuTwoFlag(false);
    }

    private void registerListeners(boolean isRegister) {
        if (isRegister) {
            EmulatorSettings.addScaleListener(this);
            InputDeviceMonitor.getInstance().addListener(this);
        } else {
            EmulatorSettings.removeScaleListener(this);
            InputDeviceMonitor.getInstance().removeListener(this);
        }
    }

    @Override
    public void onSettingsChanged(SettingsChangeEvent event, int position) {
        // A settings change can empty or fill the child frame, so the grid and frame visibility
        // are rechecked.
        updateEmptyState();
    }

    @Override
    public void onModeChanged(boolean isKeyboard, boolean isGamepad) {
        if (adapter == null) return;
        List<Menu> data = adapter.getData();
        // Gamepad mode removes the sale item; any other mode appends it at the end. The index
        // check keeps it from being added twice or removed when absent.
        int index = data.indexOf(Menu.PRIVATE_AI_WU_SALE);
        if (isGamepad) {
            if (index != -1) {
                adapter.remove(index);
            }
        } else {
            if (index == -1) {
                adapter.addData(Menu.PRIVATE_AI_WU_SALE);
            }
        }
    }

    private static class MenuAdapter extends BaseSingleFocusAdapter<Menu, BaseViewHolder> {
        /**
         * -1 means no cell has taken focus yet; onItemFocused updates it.
         */
        private int selectedPosition = -1;

        public MenuAdapter() {
            super(LayoutIds.emu_lib_item_general_menu, null);
        }

        @Override
        protected void onItemFocused(View v, int position) {
            super.onItemFocused(v, position);
            selectedPosition = position;
        }

        @Override
        protected void convert(BaseViewHolder vh, Menu item) {
            TextView tvMenuItem = vh.getView(ViewIds.tv_menu_item);
            tvMenuItem.setText(getMenuText(item));
            ImageView ivMenuItem = vh.getView(ViewIds.iv_menu_item);
            // -1 means the menu has no icon; the drawable is cleared so that a recycled holder
            // does not keep the previous item's icon.
            if (item.getDrawableRes() != -1) {
                ivMenuItem.setImageResource(item.getDrawableRes());
            } else {
                ivMenuItem.setImageDrawable(null);
            }
        }

        private String getMenuText(Menu menu) {
            switch (menu) {
                case SPEED:
                    int scaleMode = EmulatorSettings.getScaleMode();
                    // For example, scale mode 3 shows the name with "x3", any scale above 1 that
                    // is marked unlimited shows the on label instead of a multiplier, and mode 1
                    // or lower shows the off label.
                    if (scaleMode > 1) {
                        if (EmulatorSettings.isScaleModeUnlimited()) {
                            return menu.getName() + ":开";
                        } else {
                            return menu.getName() + ":x" + scaleMode;
                        }
                    } else {
                        return menu.getName() + ":关";
                    }
                default:
                    return menu.getName();
            }
        }
    }
}

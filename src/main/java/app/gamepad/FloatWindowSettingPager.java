/*
 * Settings page for the floating window: a switch shows or hides the window, and a draggable list
 * lets each float-window menu be enabled or disabled. Two values are kept in
 * SimulatorOtherSettings: a set of disabled menu names and a comma-separated order string. The
 * static helpers read both, and buildFloatWindowItems merges them with
 * EmulatorSettings.getFloatWindowMenus into sorted beans. Toggling a row saves the disabled set
 * and dragging saves the order; both then dismiss OperateManager's menu. A one-time guide on the
 * first row's drag handle opens when that row is first bound, and back or the A button closes it.
 */
package app.gamepad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.GuideManager;
import app.guide.model.GuidePage;
import app.guide.model.HighLight;
import app.guide.model.RelativeGuide;
import app.base.SettingsChangeEvent;
import app.resource.ColorResIds;
import app.resource.DrawableIds;
import app.resource.Dimens;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;
import app.settings.DeviceUtils;
import app.settings.SimulatorOtherSettings;
import app.settings.ToastUtils;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.abs.ui.adapter.BaseSingleFocusAdapter;
import com.norvinor.library.bean.FloatWindowSettingBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.ui.widget.guide.core.GuideController;
import com.norvinor.library.ui.widget.layoutmanager.FocusFixedLinearLayoutManager;
import com.norvinor.library.ui.widget.switchbutton.SwitchButton;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.DraggableController;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FloatWindowSettingPager extends SettingsChangeEvent implements View.OnClickListener {
    private FrameLayout contentLayout;
    /**
     * Stays null until showGuide creates a guide; onBackPressed and onKeyDown check it before
     * doing anything with it.
     */
    private GuideController guideView;
    private FloatWindowAdapter adapter;
    private RecyclerView recyclerView;
    private SwitchButton switchButton;

    public FloatWindowSettingPager(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.emu_lib_pager_float_window_setting;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to close a guide that is showing; otherwise it is left unhandled.
        if (guideView != null && guideView.isShowing()) {
            guideView.remove();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the A button closes the guide; every other key goes to the superclass even while
        // the guide is showing.
        if (guideView != null && guideView.isShowing()) {
            if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                guideView.remove();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private FloatWindowAdapter getOrCreateAdapter() {
        if (adapter == null) {
            // Passing true lists every menu, with disabled ones unchecked, so they can be enabled
            // again here.
            adapter = new FloatWindowAdapter(buildFloatWindowItems(true));
        }
        return adapter;
    }

    /**
     * Default order used when no saved order exists: CHEAT 0, MEMORY_CHEAT 1, STATE 2, SPEED 3,
     * SCREENSHOT 4, TRANSLATE 5, QUICK_SETTING 6. Any other menu gets 99 and sorts last. The
     * values are small, so subtracting them in a comparator cannot overflow.
     */
    public static int getMenuSortIndex(Menu menu) {
        switch (menu) {
            case MEMORY_CHEAT:
                return 1;
            case CHEAT:
                return 0;
            case STATE:
                return 2;
            case SPEED:
                return 3;
            case TRANSLATE:
                return 5;
            case QUICK_SETTING:
                return 6;
            case SCREENSHOT:
                return 4;
            default:
                return 99;
        }
    }


    /**
     * Starts from a set of all given menus, so duplicates collapse, and removes each stored
     * disabled name. If nothing is stored, every menu is returned. A stored name that is not a
     * Menu constant makes valueOf throw; the error is printed and the name is skipped.
     */
    public static Set<Menu> subtractDisabledMenus(List<Menu> menuList) {
        Set<Menu> floatWindowMenus = new HashSet<>(menuList);
        Set<String> disabledMenus = SimulatorOtherSettings.getInstance().getFloatWindowDisabled();
        if (disabledMenus == null) {
            return floatWindowMenus;
        }
        for (String name : disabledMenus) {
            try {
                Menu menu = Menu.valueOf(name);
                floatWindowMenus.remove(menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return floatWindowMenus;
    }

    /**
     * Parses the stored comma-separated names in order; for example, "STATE,CHEAT" gives [STATE,
     * CHEAT]. A null or empty string gives an empty list, and unknown names are printed and
     * skipped.
     */
    public static List<Menu> loadSavedMenuOrder() {
        List<Menu> savedMenus = new ArrayList<>();
        String menusStr = SimulatorOtherSettings.getInstance().getFloatWindowSort();
        if (TextUtils.isEmpty(menusStr)) {
            return savedMenus;
        }
        String[] menus = menusStr.split(",");
        for (String name : menus) {
            try {
                Menu menu = Menu.valueOf(name);
                savedMenus.add(menu);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return savedMenus;
    }

    /**
     * With enableEmpty false, only enabled menus are returned, and the list is empty when none are
     * enabled. With true, every menu is returned with its enable flag.
     */
    public static List<FloatWindowSettingBean> buildFloatWindowItems(boolean enableEmpty) {
        List<FloatWindowSettingBean> beanList = new ArrayList<>();
        List<Menu> menuList = EmulatorSettings.getFloatWindowMenus();
        Set<Menu> enabledMenus = subtractDisabledMenus(menuList);
        // Returns early only when the caller asked for enabled menus alone and none are enabled.
        if (enabledMenus.isEmpty() && !enableEmpty) {
            return beanList;
        }
        int resId;
        for (Menu menu : menuList) {
            boolean enable = enabledMenus.contains(menu);
            if (!enableEmpty && !enable) {
                continue;
            }
            // Reset on each pass, so a menu with no icon case keeps -1, which convert treats as
            // "no icon".
            resId = -1;
            switch (menu) {
                case CHEAT:
                    resId = DrawableIds.emu_lib_icon_cheat;
                    break;
                case MEMORY_CHEAT:
                    resId = DrawableIds.emu_lib_icon_memory_cheat;
                    break;
                case STATE:
                    resId = DrawableIds.emu_lib_icon_state;
                    break;
                case SPEED:
                    resId = DrawableIds.emu_lib_icon_speed;
                    break;
                case SCREENSHOT:
                    resId = DrawableIds.emu_lib_icon_screenshot;
                    break;
                case TRANSLATE:
                    resId = DrawableIds.emu_lib_icon_translate;
                    break;
                case QUICK_SETTING:
                    resId = DrawableIds.emu_lib_icon_quick_setting;
                    break;
            }
            beanList.add(new FloatWindowSettingBean(menu, resId, enable));
        }
        List<Menu> savedMenus = loadSavedMenuOrder();
        if (!savedMenus.isEmpty()) {
            // A menu missing from the saved order gets indexOf -1 and sorts before every saved
            // menu. For example, saved [STATE, CHEAT] with beans [CHEAT, STATE, SPEED] gives
            // SPEED, STATE, CHEAT. Collections.sort is stable, so unsaved menus keep their
            // menuList order among themselves.
            Collections.sort(beanList, (t1, t2) -> {
                int index1 = savedMenus.indexOf(t1.getMenu());
                int index2 = savedMenus.indexOf(t2.getMenu());
                return index1 - index2;
            });
        } else {
            Collections.sort(beanList, (t1, t2) -> getMenuSortIndex(t1.getMenu()) - getMenuSortIndex(t2.getMenu()));
        }
        return beanList;
    }

    /**
     * Shows nothing if GuideManager says this label has already been shown, or if there is no
     * emulator host or no host activity. Otherwise it anchors to contentLayout, dims the
     * background and circles iconView with qb_px_10 padding, then keeps the controller in
     * guideView.
     */
    private void showGuide(View iconView) {
        boolean shouldShow = GuideManager.shouldShow(context, "guide_FloatWindowSettingPager", 1);
        if (!shouldShow) {
            return;
        }
        if (EmulatorSettings.getEmulatorHost() == null) {
            return;
        }
        Activity activity = EmulatorSettings.getEmulatorHost().getActivity();
        if (activity == null) {
            return;
        }
        guideView = GuideManager.with(activity)
                .setLabel("guide_FloatWindowSettingPager")
                .anchor(contentLayout)
                .setShowCounts(1)
                .addGuidePage(
                        GuidePage.newInstance()
                                .setBackgroundColor(App.getAppContext().getResources().getColor(ColorResIds.black_70))
                                .addHighLight(iconView, HighLight.Shape.CIRCLE,
                                        App.getAppContext().getResources().getDimensionPixelOffset(Dimens.qb_px_10),
                                        new RelativeGuide(LayoutIds.emu_lib_guide_float_window_setting, 0)
                                )
                )
                .show();
    }

    /**
     * Saves the shown flag, applies the config with it, and shows a toast whose text includes the
     * show or hide word.
     */
    private void onFloatWindowSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        SimulatorOtherSettings.getInstance().setFloatWindowShown(isChecked);
        EmulatorSettings.applyConfig(isChecked, false);
        String tip = context.getString(StringIds.emu_lib_float_window_visibility_switch_tip, context.getString(isChecked ? StringIds.emu_lib_show : StringIds.emu_lib_hide));
        ToastUtils.showMessage(tip);
    }

    /**
     * Used by the layout manager's focus search. When it passes a negative focused value for an
     * upward search, focus moves to the switch; in every other case this returns null.
     */
    private View findFocusUpTarget(int focused, View view, int direction) {
        if (focused < 0) {
            if (direction == View.FOCUS_UP) {
                return switchButton;
            }
        }
        return null;
    }

    @Override
    public void onWideLayoutChanged(boolean isWide) {
        applyPagePadding(isWide);
    }

    @Override
    protected void setupViews(View rootView) {
        applyPagePadding(DeviceUtils.isTablet(context));
        switchButton = rootView.findViewById(ViewIds.switch_view);
        // The stored state is set before the listener is attached, so restoring it neither saves
        // again nor shows a toast.
        switchButton.setCheckedImmediatelyNoEvent(SimulatorOtherSettings.getInstance().isFloatWindowShown());
        switchButton.setOnCheckedChangeListener(this::onFloatWindowSwitchChanged);

        rootView.findViewById(ViewIds.iv_back).setOnClickListener(this);
        contentLayout = rootView.findViewById(ViewIds.layout_content);
        recyclerView = rootView.findViewById(ViewIds.rv);
        recyclerView.setItemAnimator(null);
        recyclerView.setFocusable(true);
        recyclerView.requestFocus();
        recyclerView.setLayoutManager(new FocusFixedLinearLayoutManager(context).setInterceptFocus(true).setFocusSearchListener(this::findFocusUpTarget));
        recyclerView.setAdapter(getOrCreateAdapter());

        // A checkbox tap (registered in convert) and a tap on the row both toggle the item in the
        // same way.
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemClickListener(this::onItemClick);
        // Drag wiring: the controller wraps the adapter, the swipe callback drives an
        // ItemTouchHelper attached to the list, and enableDragItem links the helper back to the
        // controller.
        DraggableController draggableController = new DraggableController(adapter);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(draggableController);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        draggableController.enableDragItem(itemTouchHelper);
        draggableController.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {
                // Saves the whole current adapter order once a drag ends, not during the move.
                if (adapter != null) {
                    saveMenuOrder(adapter.getData());
                    OperateManager.getInstance().dismissMenu();
                }
            }
        });
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        FloatWindowSettingBean bean = this.adapter.getItem(position);
        toggleItem(bean, position);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FloatWindowSettingBean bean = this.adapter.getItem(position);
        toggleItem(bean, position);
    }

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

    @Override
    public void onClick(View v) {
        int itemId = v.getId();
        if (itemId == ViewIds.iv_back) {
            exitPage();
        }
    }

    /**
     * A null bean is ignored. Otherwise the flag is flipped, the row is rebound, and the complete
     * disabled set is rebuilt from all rows and stored.
     */
    private void toggleItem(FloatWindowSettingBean bean, int pos) {
        if (bean != null) {
            bean.setEnable(!bean.isEnable());
            adapter.notifyItemChanged(pos);
            saveDisabledMenus(adapter.getData());
            OperateManager.getInstance().dismissMenu();
        }
    }

    /**
     * Stores the names of unchecked rows; the set is empty when every row is enabled.
     */
    private static void saveDisabledMenus(List<FloatWindowSettingBean> data) {
        Set<String> disabledList = new HashSet<>();
        for (FloatWindowSettingBean bean : data) {
            if (bean.isEnable()) {
                continue;
            }
            disabledList.add(bean.getMenu().name());
        }
        SimulatorOtherSettings.getInstance().setFloatWindowDisabled(disabledList);
    }

    /**
     * The builder capacity is only a starting size. The isEmpty check leaves out the comma before
     * the first name, so [CHEAT, STATE] becomes "CHEAT,STATE", which loadSavedMenuOrder splits
     * back apart.
     */
    private static void saveMenuOrder(List<FloatWindowSettingBean> data) {
        StringBuilder builder = new StringBuilder(data.size());
        for (FloatWindowSettingBean bean : data) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append(",");
            }
            builder.append(bean.getMenu().name());
        }
        SimulatorOtherSettings.getInstance().setFloatWindowSort(builder.toString());
    }

    /**
     * Single-focus adapter that hides a row's divider while the row has focus and shows it again
     * when focus leaves.
     */
    private class FloatWindowAdapter extends BaseSingleFocusAdapter<FloatWindowSettingBean, BaseViewHolder> {
        private boolean hasShownGuide;

        public FloatWindowAdapter(List<FloatWindowSettingBean> data) {
            super(LayoutIds.emu_lib_item_float_window_setting, data);
        }

        @Override
        protected void onItemFocused(View itemView, int position) {
            super.onItemFocused(itemView, position);
            itemView.findViewById(ViewIds.divider).setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onItemUnfocused(View itemView, int position) {
            super.onItemUnfocused(itemView, position);
            itemView.findViewById(ViewIds.divider).setVisibility(View.VISIBLE);
        }

        @Override
        protected void convert(BaseViewHolder helper, FloatWindowSettingBean item) {
            // Registering cb_show for child clicks is what routes checkbox taps to
            // onItemChildClick.
            helper.setText(ViewIds.tv_name, item.getMenu().getName())
                    .setChecked(ViewIds.cb_show, item.isEnable())
                    .addOnClickListener(ViewIds.cb_show);
            if (item.getIconRes() != -1) {
                helper.setImageResource(ViewIds.iv_icon, item.getIconRes());
            } else {
                helper.setImageDrawable(ViewIds.iv_icon, null);
            }
            // hasShownGuide belongs to this adapter instance, so only the first binding of
            // position 0 tries the guide; GuideManager still decides whether it actually appears.
            if (!hasShownGuide && helper.getLayoutPosition() == 0) {
                hasShownGuide = true;
                showGuide(helper.getView(ViewIds.iv_drag));
            }
        }
    }
}

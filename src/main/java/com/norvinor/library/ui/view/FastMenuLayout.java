/*
 * A floating quick-menu overlay with two children from the inflated layout: a small button shown
 * while collapsed, and a panel with a RecyclerView of menu entries shown while expanded. Which
 * child shows, and whether anything shows, follows OperateManager's state together with the
 * float-window setting and whether the menu list is empty. The collapsed button can be dragged
 * through ViewDragHelper; its position is saved in SimulatorSettings on release and read back by
 * onLayout, which places both children at that point. A release within 200 ms of capture counts as
 * a tap and expands the menu. Menu taps run their local actions and then pass the result to the
 * MenuController taken from EmulatorSettings.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.FloatWindowSettingBean;
import com.norvinor.library.bean.Menu;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.resource.Dimens;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;

import app.settings.DeviceUtils;
import app.settings.SimulatorOtherSettings;
import app.settings.SimulatorSettings;
import app.settings.ToastUtils;

import app.gamepad.FloatWindowSettingPager;

import app.ui.callbacks.MenuController;
import app.ui.callbacks.ProgressListener;
import app.ui.callbacks.SizeChangeListener;

public class FastMenuLayout extends FrameLayout
    implements View.OnClickListener, SizeChangeListener, ProgressListener,
    MenuController.MenuCallback {

    private View hideView; // 收起按钮
    private ViewGroup showLayout; // 功能菜单展示区
    private RecyclerView recyclerView;
    private MenuAdapter menuAdapter;
    private ViewDragHelper dragHelper;
    /**
     * True from onViewCaptured until onViewReleased; while it is set, onTouchEvent feeds every
     * event to the helper.
     */
    private boolean dragging = false;
    /**
     * Capture time in milliseconds, compared on release to tell a tap from a drag.
     */
    private long pressTime;

    public FastMenuLayout(Context context) {
        this(context, null);
    }

    private void expand() {
        hideView.setVisibility(GONE);
        showLayout.setVisibility(VISIBLE);
    }

    private void collapse() {
        hideView.setVisibility(VISIBLE);
        showLayout.setVisibility(GONE);
    }

    private void updateVisibility() {
        int state = OperateManager.getInstance().getState();
        // 0：收起，1：展开，2：关闭
        switch (state) {
            // Only the listed states change anything; any other value leaves the children and
            // visibility as they were.
            case 1:
                expand();
                setVisibility(shouldShow() ? VISIBLE : GONE);
                break;
            case 0:
                collapse();
                setVisibility(shouldShow() ? VISIBLE : GONE);
                break;
            // Closed hides the whole layout but leaves the children's visibility alone, so the
            // previously shown child returns with the next open state.
            case 2:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only asks OperateManager for the collapsed state; the children themselves change only
        // through updateVisibility.
        if (id == ViewIds.iv_show) {
            OperateManager.getInstance().setState(0);
        }
    }

    private void initViews() {
        View.inflate(getContext(), LayoutIds.emu_lib_float_window, this);
        hideView = findViewById(ViewIds.iv_hide);
        showLayout = findViewById(ViewIds.layout_show);

        findViewById(ViewIds.iv_show).setOnClickListener(this);

        recyclerView = findViewById(ViewIds.rv);
        // With no item animator, notifyItemChanged on the speed row rebinds it without a change
        // animation.
        recyclerView.setItemAnimator(null);
        menuAdapter = new MenuAdapter();
        recyclerView.setAdapter(menuAdapter);

        menuAdapter.setOnItemClickListener(this::onMenuItemClick);

        dragHelper = ViewDragHelper.create(
            this,
            new ViewDragHelper.Callback() {

                // Accepts only the collapsed button, with any pointer.
                @Override
                public boolean tryCaptureView(@NonNull View child, int pointerId) {
                    return child == hideView;
                }

                @Override
                public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                    // The right limit is width minus button width minus paddingLeft, the same
                    // bound onLayout applies to a saved position.
                    int paddingLeft = getPaddingLeft();
                    int maxLeft = getWidth() - hideView.getWidth() - paddingLeft;
                    return Math.min(Math.max(left, paddingLeft), maxLeft);
                }

                @Override
                public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                    int paddingTop = getPaddingTop();
                    int maxTop = getHeight() - hideView.getHeight() - paddingTop;
                    return Math.min(Math.max(top, paddingTop), maxTop);
                }

                @Override
                public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
                    dragging = true;
                    pressTime = System.currentTimeMillis();
                }

                @Override
                public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                    dragging = false;
                    SimulatorSettings.getInstance().setFastLocation((int) hideView.getX(), (int) hideView.getY());

                    // 收起状态允许点击展开
                    long span = System.currentTimeMillis() - pressTime;
                    // The span is measured from capture and ignores distance, so a quick short
                    // drag also expands the menu; the position has already been saved above.
                    if (span < 200) {
                        OperateManager.getInstance().setState(1);
                    }
                }
            }
        );
    }

    private boolean isInsideHideView(float x, float y) {
        // Uses the button's laid-out bounds in this layout's coordinates, with right and bottom
        // exclusive; it returns false before the views exist.
        if (hideView == null) {
            return false;
        }
        return x >= hideView.getLeft() && x < hideView.getRight() && y >= hideView.getTop() && y < hideView.getBottom();
    }

    private void onMenuItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Null items are ignored; otherwise the item's Menu decides the action in onMenuClicked.
        final FloatWindowSettingBean item = (FloatWindowSettingBean) adapter.getItem(position);
        if (item != null) {
            onMenuClicked(item.getMenu(), view);
        }
    }

    private void setLayoutManager(int orientation) {
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        if (recyclerView == null) {
            return;
        }
        if (portrait) {
            // The portrait grid uses one column per item up to 5, and 4 columns when there are
            // more, never fewer than 1: 3 items give 3 columns, 7 items give 4 columns in two
            // rows, and an empty list gives 1.
            int itemCount = menuAdapter.getItemCount();
            if (itemCount == 5) {
                itemCount = 5;
            } else if (itemCount > 5) {
                itemCount = 4;
            }
            itemCount = Math.max(1, itemCount);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), itemCount));
            recyclerView.setPadding(
                0, 0, 0, getResources().getDimensionPixelOffset(Dimens.qb_px_22)
            );
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            recyclerView.setPadding(0, 0, 0, 0);
        }
        // Drops cached item views so none laid out for the previous layout manager are reused.
        recyclerView.getRecycledViewPool().clear();
    }

    @Override
    public void onMenuDismissed() {
        // Also called directly by onMenuClicked whenever a tap opens another menu.
        OperateManager.getInstance().setState(0);
    }

    @Override
    public void onSizeSet(int width, int height) {
        // A size report only triggers a visibility update; the sizes themselves are not used.
        updateVisibility();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A height at least equal to the width counts as vertical, which picks the axis for the
        // default 80 dp offset when no position is saved.
        boolean vertical = (b - t >= r - l);
        int[] location = SimulatorSettings.getInstance().getFastLocation();
        int x = 0;
        int y = 0;
        if (location != null) {
            // A saved point is clamped into the padded area: width 1000, button 100, padding 20
            // and saved x 950 give min(950, 880) = 880, then max(20, 880) = 880.
            x = Math.max(getPaddingLeft(), Math.min(location[0], r - l - hideView.getMeasuredWidth() - getPaddingLeft()));
            y = Math.max(getPaddingTop(), Math.min(location[1], b - t - hideView.getMeasuredHeight() - getPaddingTop()));
        } else if (vertical) {
            y = DeviceUtils.dpToPx(80.0F);
        } else {
            x = DeviceUtils.dpToPx(80.0F);
        }
        // Only these two children are laid out, and a GONE child is skipped and keeps its previous
        // bounds.
        if (hideView.getVisibility() != GONE) {
            int hideWidth = hideView.getMeasuredWidth();
            int hideHeight = hideView.getMeasuredHeight();
            hideView.layout(x, y, x + hideWidth, y + hideHeight);
        }
        if (showLayout.getVisibility() != GONE) {
            int showWidth = showLayout.getMeasuredWidth();
            int showHeight = showLayout.getMeasuredHeight();
            // The panel starts at the button's point and is moved back when its right or bottom
            // edge would pass r or b; a negative x or y is left unchanged.
            int right = x + showWidth;
            int bottom = y + showHeight;
            //防止越界显示屏
            if (right > r) {
                if (x >= 0) {
                    x = r - showWidth;
                }
            }
            if (bottom > b) {
                if (y >= 0) {
                    y = b - showHeight;
                }
            }
            showLayout.layout(x, y, x + showWidth, y + showHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is left to the helper, which can only capture hideView because of
        // tryCaptureView.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Button drags and taps are handled only while collapsed; in other states this layout
        // consumes no touches.
        if (OperateManager.getInstance().getState() != 0) {
            return false;
        }
        if (dragging) {
            dragHelper.processTouchEvent(event);
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // Touches that start outside the button are not consumed, so only the button itself begins
        // a drag. The button is captured directly: once opened, the hidden bar keeps its bounds
        // over it, and the helper's own lookup looks no further than that top child.
        if (isInsideHideView(x, y)) {
            dragHelper.processTouchEvent(event);
            dragHelper.captureChildView(hideView, event.getPointerId(0));
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each registration here has a matching removal in onDetachedFromWindow.
        OperateManager.getInstance().addStateListener(this);
        EmulatorSettings.addScaleListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        OperateManager.getInstance().removeStateListener(this);
        EmulatorSettings.removeScaleListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onProgress(int progress) {
        if (menuAdapter == null) {
            return;
        }
        // Only the SPEED row is rebound, so its title picks up the new text from menuTitle; the
        // loop stops at the first match.
        List<FloatWindowSettingBean> data = menuAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FloatWindowSettingBean item = data.get(i);
            if (item.getMenu() == Menu.SPEED) {
                menuAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the layout manager is rebuilt for the new orientation; the loaded data is kept.
        setLayoutManager(newConfig.orientation);
    }

    private boolean shouldShow() {
        boolean isFloatMenuShow = SimulatorOtherSettings.getInstance().isFloatWindowShown();
        // Before the adapter exists only the float-window setting counts; after that, an empty
        // menu list also hides the layout.
        if (menuAdapter == null) {
            return isFloatMenuShow;
        }
        return isFloatMenuShow && !menuAdapter.getData().isEmpty();
    }

    private static class MenuAdapter extends BaseQuickAdapter<FloatWindowSettingBean, BaseViewHolder> {

        public MenuAdapter() {
            super(LayoutIds.emu_lib_item_float_window);
        }

        private String menuTitle(Menu menu) {
            int scaleMode;
            // SPEED titles show the current scale mode: above 1 they append the on text when the
            // mode is unlimited, otherwise x and the mode (3 gives name:x3); at 1 or below they
            // append the off text.
            switch (menu) {
                case SPEED:
                    scaleMode = EmulatorSettings.getScaleMode();
                    if (scaleMode > 1) {
                        if (EmulatorSettings.isScaleModeUnlimited()) {
                            return menu.getName() + ":开";
                        } else {
                            return menu.getName() + ":x" + scaleMode;
                        }
                    } else {
                        return menu.getName() + ":关";
                    }
                case QUICK_SETTING:
                    return App.getAppContext().getString(StringIds.emu_lib_setting);
            }
            return menu.getName();
        }

        @Override
        protected void convert(BaseViewHolder helper, FloatWindowSettingBean item) {
            ((TextView) helper.getView(ViewIds.tv_menu_item)).setText(menuTitle(item.getMenu()));
            ImageView imageView = helper.getView(ViewIds.iv_menu_item);
            // -1 marks an item without an icon; clearing the drawable stops a recycled row from
            // showing the previous item's icon.
            if (item.getIconRes() != -1) {
                imageView.setImageResource(item.getIconRes());
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }

    public FastMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first, because refreshMenus uses the adapter and RecyclerView it
        // creates, and setLayoutManager needs the loaded data for its column count.
        initViews();
        refreshMenus();
    }


    private void loadMenus() {
        // Replaces the adapter's whole list with a freshly built one.
        List<FloatWindowSettingBean> menuItems = FloatWindowSettingPager.buildFloatWindowItems(false);
        menuAdapter.setNewData(menuItems);
    }

    public void refreshMenus() {
        loadMenus();
        setLayoutManager(getResources().getConfiguration().orientation);
        updateVisibility();
    }

    private void onMenuClicked(Menu menu, View view) {
        // speedPercent stays null except for SPEED. isMenuDismissed is true for CHEAT, STATE,
        // QUICK_SETTING and MEMORY_CHEAT, and for TRANSLATE when the feature is neither active nor
        // ready. Menus missing from the switch keep both defaults and are still passed to the
        // controller.
        Integer speedPercent = null;
        boolean isMenuDismissed = false;
        switch (menu) {
            case SPEED:
                speedPercent = EmulatorSettings.cycleScaleMode();
                isMenuDismissed = false;
                break;
            case PRIVATE_AI_WU_SALE:
                EmulatorSettings.showBuyGamepadTip();
                isMenuDismissed = false;
                break;
            case CHEAT:
            case STATE:
                OperateManager.getInstance().showMenu(menu);
                isMenuDismissed = true;
                break;
            case TRANSLATE:
                // TRANSLATE toggles: when active it turns networking off, when inactive but ready
                // it turns networking on, in both cases with a toast and with the quick menu left
                // open. Otherwise its own menu is shown and the quick menu collapses.
                boolean isActive = EmulatorSettings.isTranslateActive();
                if (isActive) {
                    ToastUtils.showMessage(getContext().getString(StringIds.emu_lib_function_off_tip, menu.getName()));
                    EmulatorSettings.setNetworkEnabled(false);
                    isMenuDismissed = false;
                } else {
                    boolean isReady = EmulatorSettings.isTranslateReady();
                    if (isReady) {
                        ToastUtils.showMessage(getContext().getString(StringIds.emu_lib_function_on_tip, menu.getName()));
                        EmulatorSettings.setNetworkEnabled(true);
                        isMenuDismissed = false;
                    } else {
                        OperateManager.getInstance().showMenu(menu);
                        isMenuDismissed = true;
                    }
                }
                break;
            case QUICK_SETTING:
            case MEMORY_CHEAT:
                isMenuDismissed = true;
                break;
        }

        // 每当弹出菜单时，都关闭菜单
        if (isMenuDismissed) {
            onMenuDismissed();
        }
        // The controller receives the tapped view, the menu, the new speed value or null, a fixed
        // false, the dismissed flag and this layout as its callback; with no controller only the
        // local actions above take effect.
        MenuController controller = EmulatorSettings.getOperateCallback();
        if (controller != null) {
            controller.bindMenu(view, menu, speedPercent, false, isMenuDismissed, this);
        }
    }
}

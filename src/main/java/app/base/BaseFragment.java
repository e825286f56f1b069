/*
 * Gives each pause-menu page a view that is inflated on demand, and turns the menu's signals into
 * visibility callbacks. createView inflates the layout, then calls initView and, unless lazy
 * loading is on, loadData. The menu calls setShown, setWindowVisible, onWindowHidden,
 * onDialogDismissed, onUserVisibleChanged and destroy. Each of these sets flags and then calls
 * updateVisible, which fires onPageVisible or onHidden only when the combined visibility actually
 * flips.
 */
package app.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fragment.KeyHandlingFragment;
import app.settings.DeviceUtils;

/**
 * 暂停菜单的页面基类
 * <p>
 * 不是 androidx 的 Fragment，而是由 BasePagerAdapter 创建并放进 ViewPager 的视图控制器。
 * 菜单对话框告诉页面何时被选中、何时显示或关闭，页面据此回调 onPageVisible / onHidden。
 * </p>
 */
public abstract class BaseFragment implements KeyHandlingFragment {
    protected final Context context;
    protected View rootView;
    /**
     * 是否为 ViewPager 的当前页
     */
    private boolean selected;
    /**
     * 菜单窗口是否正在显示
     */
    private boolean windowShown;
    /**
     * 是否对用户可见，多窗口模式下为 false
     */
    private boolean userVisible = true;
    /**
     * Last visibility reported through the callbacks; updateVisible compares against it so that no
     * callback fires twice in a row.
     */
    private boolean visible;
    /**
     * Set on the first visible transition and never cleared, so firstVisible and lazy loading
     * happen once per page object.
     */
    private boolean shownBefore;
    private boolean destroyed;

    public BaseFragment(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    /**
     * 视图加载完成
     */
    protected void initView(View view) {
    }

    /**
     * 加载数据：懒加载时在第一次可见时调用（lazyInit 为 true），否则紧跟在 initView 之后
     */
    protected void loadData(boolean lazyInit) {
    }

    /**
     * 页面对用户可见
     *
     * @param firstVisible 视图创建后第一次可见
     * @param fromCache    切换标签回到已有页面时为 true，菜单重新打开时为 false
     */
    protected void onPageVisible(boolean firstVisible, boolean fromCache) {
    }

    /**
     * 页面不再可见：切到其他标签、菜单关闭或页面被丢弃
     */
    protected void onHidden() {
    }

    public void onLayoutChanged(boolean isLandscape) {
    }

    public void onScreenChanged(boolean isTablet) {
    }

    public boolean isLazyLoadEnabled() {
        return false;
    }

    /**
     * 为 false 时，页面滑出缓存范围或屏幕旋转后被丢弃，下次重新创建
     */
    public boolean isCacheable() {
        return true;
    }

    /**
     * 为 false 时，页面显示时不抢占焦点
     */
    public boolean isFocusable() {
        return true;
    }

    public boolean isSearchable() {
        return false;
    }

    public boolean isLoadMoreEnabled() {
        return false;
    }

    public View createView(ViewGroup parent) {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        initView(rootView);
        if (!isLazyLoadEnabled()) {
            loadData(false);
        }
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Looks the id up inside rootView, so call it only after createView has run.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public boolean isTouchMode() {
        return rootView != null && rootView.isInTouchMode();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * 页面被适配器丢弃
     */
    public void destroy() {
        // The destroyed flag keeps the page hidden from then on, whatever the other flags say.
        destroyed = true;
        updateVisible(false);
    }

    /**
     * 菜单显示时调用
     *
     * @param shown 是否为当前页
     */
    public void setShown(boolean shown) {
        // Passes fromCache false: for example, opening the menu with this page current sets
        // windowShown and selected, and a page never shown before then gets onPageVisible(true,
        // false).
        windowShown = true;
        selected = shown;
        updateVisible(false);
    }

    /**
     * 页面被选为当前页
     *
     * @param visible 菜单是否正在显示
     */
    public void setWindowVisible(boolean visible) {
        selected = true;
        windowShown = visible;
        // Passes fromCache true: a page that was shown before and is selected again while the menu
        // is open gets onPageVisible(false, true).
        updateVisible(true);
    }

    /**
     * 其他页面被选为当前页
     */
    public void onWindowHidden() {
        selected = false;
        updateVisible(true);
    }

    public void onDialogDismissed(boolean isCurrent) {
        windowShown = false;
        selected = isCurrent;
        updateVisible(false);
    }

    /**
     * 屏幕配置变化后，保留下来的页面重新布局
     *
     * @param visible 是否对用户可见
     */
    public void onUserVisibleChanged(boolean visible) {
        userVisible = visible;
        // The layout callbacks need a view, so pages not yet inflated skip them.
        if (rootView != null) {
            onLayoutChanged(DeviceUtils.isLandscape(context));
            onScreenChanged(DeviceUtils.isTablet(context));
        }
        updateVisible(true);
    }

    private void updateVisible(boolean fromCache) {
        // The page is visible only when all five conditions hold: a view exists, the page is not
        // destroyed, it is the current page, the menu is shown and the user can see it.
        boolean nowVisible = rootView != null && !destroyed && selected && windowShown && userVisible;
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (visible) {
            boolean firstVisible = !shownBefore;
            shownBefore = true;
            // With lazy loading, data loads right before the first onPageVisible, so
            // loadData(true) runs at most once.
            if (firstVisible && isLazyLoadEnabled()) {
                loadData(true);
            }
            onPageVisible(firstVisible, fromCache);
            // Focus is taken after onPageVisible, so the subclass has already set up its views.
            if (isFocusable()) {
                rootView.requestFocus();
            }
        } else {
            onHidden();
        }
    }

    @Override
    public boolean consumesBack() {
        return false;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}

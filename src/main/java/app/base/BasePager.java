/*
 * Lets a menu page stack child pages in a PagerManagerFrameLayout and forwards events to the
 * topmost child. initView takes the container from the subclass and registers this page as its
 * listener, so it must run before openChildPage or any forwarding. Until then getTopPage returns
 * null, and every forwarder does nothing or returns false.
 */
package app.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.norvinor.library.ui.widget.PagerManagerFrameLayout;

import app.settings.DeviceUtils;

/**
 * 可以打开子页面的页面
 * <p>
 * 子页面放在 getChildContainer 返回的容器中；返回键、按键、可见性和宽屏变化先交给最上面的子页面。
 * </p>
 */
public abstract class BasePager extends BaseFragment implements PagerManagerFrameLayout.OnPagesChangeListener {
    protected PagerManagerFrameLayout pagerFrame;
    /** The same container, under the name GamePadMapperPage uses. */
    protected PagerManagerFrameLayout emptyView;

    public BasePager(Context context) {
        super(context);
    }

    protected abstract PagerManagerFrameLayout getChildContainer();

    @Override
    protected void initView(View view) {
        emptyView = pagerFrame = getChildContainer();
        pagerFrame.setOnPagesChangeListener(this);
    }

    protected void openChildPage(SettingsChangeEvent page) {
        pagerFrame.addPage(page);
    }

    /**
     * 子页面退出
     *
     * @param page     退出的子页面
     * @param position 剩余子页面数量
     */
    @Override
    public void onSettingsChanged(SettingsChangeEvent page, int position) {
    }

    private SettingsChangeEvent getTopPage() {
        return pagerFrame == null ? null : pagerFrame.getTopPage();
    }

    @Override
    public boolean consumesBack() {
        SettingsChangeEvent page = getTopPage();
        // Back is consumed only if a child page exists and handles it; with no child, the menu
        // handles back itself.
        return page != null && page.onBackPressed();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        SettingsChangeEvent page = getTopPage();
        return page != null && page.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPageVisible(boolean firstVisible, boolean fromCache) {
        SettingsChangeEvent page = getTopPage();
        if (page != null) {
            // The child is told it was previously INVISIBLE, whatever state it was really in.
            page.onVisibilityChanged(View.INVISIBLE);
        }
    }

    @Override
    protected void onHidden() {
        SettingsChangeEvent page = getTopPage();
        if (page != null) {
            page.onPause();
        }
    }

    @Override
    public void onLayoutChanged(boolean isLandscape) {
        SettingsChangeEvent page = getTopPage();
        if (page != null) {
            // The top child receives the tablet flag rather than the orientation passed in.
            page.onWideLayoutChanged(DeviceUtils.isTablet(context));
        }
    }
}

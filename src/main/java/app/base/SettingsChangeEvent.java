/*
 * A child page with its own inflated layout, shown on top of a BasePager's content. createView
 * must run before exitPage can work: it remembers the container, inflates the layout against that
 * container without attaching it, and hands the view to setupViews.
 */
package app.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.norvinor.library.ui.widget.PagerManagerFrameLayout;

/**
 * 设置页中的子页面
 * <p>
 * 由 BasePager 压入它的 PagerManagerFrameLayout，盖在页面内容之上；exitPage 将其移除，
 * 并通知 BasePager.onSettingsChanged。
 * </p>
 */
public abstract class SettingsChangeEvent {
    protected final Context context;
    protected View contentView;
    private PagerManagerFrameLayout container;

    public SettingsChangeEvent(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    protected abstract void setupViews(View contentView);

    /**
     * @return true 表示已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onWideLayoutChanged(boolean isWide) {
    }

    /**
     * 子页面不再可见：被其他子页面覆盖、退出，或所在页面隐藏
     */
    public void onPause() {
    }

    /**
     * 子页面变为可见
     *
     * @param preVisibility 之前的可见性
     */
    public void onVisibilityChanged(int preVisibility) {
    }

    /**
     * 退出子页面
     */
    public void exitPage() {
        // Before createView there is no container, and exiting does nothing.
        if (container != null) {
            container.removePage(this);
        }
    }

    public View createView(PagerManagerFrameLayout container) {
        this.container = container;
        // Attaching is left to the container; inflating against it still applies the container's
        // layout parameters.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
        setupViews(contentView);
        return contentView;
    }
}

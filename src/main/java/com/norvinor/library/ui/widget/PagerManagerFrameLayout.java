/*
 * Keeps the pages list and the child views in step: page i owns child view i, and only the last
 * one is visible. addPage pauses and hides the page it covers. removePage drops a page and its
 * view, shows the new top again when the top was removed, and reports the remaining count to the
 * listener.
 */
package com.norvinor.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.base.SettingsChangeEvent;

/**
 * 子页面的容器，按栈管理：只显示最上面的子页面
 */
public class PagerManagerFrameLayout extends FrameLayout {
    private final List<SettingsChangeEvent> pages = new ArrayList<>();
    private OnPagesChangeListener listener;

    public PagerManagerFrameLayout(Context context) {
        super(context);
    }

    public PagerManagerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerManagerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isEmpty() {
        return pages.isEmpty();
    }

    public SettingsChangeEvent getTopPage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public void setOnPagesChangeListener(OnPagesChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 压入子页面，之前的子页面隐藏
     */
    public void addPage(SettingsChangeEvent page) {
        SettingsChangeEvent covered = getTopPage();
        if (covered != null) {
            covered.onPause();
            // The view index equals the page's list index. That holds while child views are added
            // and removed only through these methods.
            getChildAt(pages.size() - 1).setVisibility(GONE);
        }
        pages.add(page);
        addView(page.createView(this));
        page.onVisibilityChanged(GONE);
    }

    /**
     * 移除子页面，下面的子页面重新显示
     */
    public void removePage(SettingsChangeEvent page) {
        int index = pages.indexOf(page);
        if (index < 0) {
            return;
        }
        // A page below the top was already paused when it was covered, so only the top page is
        // paused here.
        boolean top = index == pages.size() - 1;
        if (top) {
            page.onPause();
        }
        pages.remove(index);
        // Example: with pages A, B and C, removing B drops index 1 from both the list and the
        // children. C stays visible and nothing else is shown again.
        removeViewAt(index);
        if (top && !pages.isEmpty()) {
            getChildAt(pages.size() - 1).setVisibility(VISIBLE);
            getTopPage().onVisibilityChanged(GONE);
        }
        if (listener != null) {
            // Called for every page that leaves, including when the count reaches 0. A page that
            // is not in the stack returns earlier without any notification.
            listener.onSettingsChanged(page, pages.size());
        }
    }

    public interface OnPagesChangeListener {
        /**
         * @param page  退出的子页面
         * @param count 剩余子页面数量
         */
        void onSettingsChanged(SettingsChangeEvent page, int count);
    }
}

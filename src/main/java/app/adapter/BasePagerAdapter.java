/*
 * Supplies BaseFragment pages to a ViewPager, creating each one the first time its position is
 * shown. The pages list and the pageIndexes map together record which page belongs to which
 * position. instantiateItem looks a position up there before it creates anything, and destroyItem
 * decides whether a page leaves both. After notifyPagesChanged, getItemPosition tells the
 * ViewPager to rebuild any page that is no longer in the list.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseFragment;

/**
 * 以 BaseFragment 为页面的 ViewPager 适配器
 * <p>
 * 页面按需创建；可缓存的页面离开 ViewPager 后保留，再次显示时复用，
 * 不可缓存的页面离开后被丢弃。从 getPages 中移除的页面在 notifyPagesChanged 后重新创建。
 * </p>
 */
public abstract class BasePagerAdapter<P extends BaseFragment> extends PagerAdapter {
    private final List<P> pages = new ArrayList<>();
    private final Map<P, Integer> pageIndexes = new HashMap<>();

    public abstract P createPage(ViewGroup parent, int index);

    /**
     * 已创建的页面，可直接从中移除页面
     */
    public List<P> getPages() {
        return pages;
    }

    public int getPageIndex(P page) {
        Integer index = pageIndexes.get(page);
        return index == null ? -1 : index;
    }

    /**
     * Scans the created pages by their stored position; null means no page exists yet for that
     * index, which makes instantiateItem create one.
     */
    public P getPage(int index) {
        for (P page : pages) {
            if (getPageIndex(page) == index) {
                return page;
            }
        }
        return null;
    }

    public void notifyPagesChanged() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        P page = getPage(position);
        if (page == null) {
            page = createPage(container, position);
            pages.add(page);
            pageIndexes.put(page, position);
        }
        // A cached page keeps its root view, so its layout is inflated only once; destroyItem took
        // the view out of the container earlier, so adding it again here is allowed.
        View view = page.getRootView();
        if (view == null) {
            view = page.createView(container);
        }
        container.addView(view);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        P page = (P) object;
        container.removeView(page.getRootView());
        // A cacheable page that is still listed stays for reuse; otherwise it leaves both
        // collections and is destroyed.
        if (!page.isCacheable() || !pages.contains(page)) {
            pages.remove(page);
            pageIndexes.remove(page);
            page.destroy();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages removed from getPages answer POSITION_NONE, so the ViewPager destroys them and
        // calls instantiateItem again, which builds a new page.
        return pages.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((P) object).getRootView() == view;
    }
}

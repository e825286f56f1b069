/*
 * Base popup that shows a vertical, single-focus list. Subclasses supply the items through
 * loadItems and bind each row through convertItem. onInflated creates the RecyclerView's layout
 * manager and adapter and loads the items once. A subclass that touches adapter or listView in its
 * own onInflated must call super first.
 */
package com.norvinor.library.ui.pop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.library.abs.ui.adapter.BaseSingleFocusAdapter;
import com.norvinor.library.ui.widget.layoutmanager.MaxLinesFocusFixedLinearLayoutManager;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import popup.BasePopup;

import app.resource.LayoutIds;
import app.resource.ViewIds;

public abstract class ListPop<T> extends BasePopup {
    /**
     * Both are null until onInflated runs.
     */
    protected ListAdapter adapter;
    protected RecyclerView listView;

    public ListPop(final View anchor) {
        super(anchor, LayoutIds.emu_lib_pop_list);
    }

    protected abstract void convertItem(ListViewHolder holder, T item);

    protected abstract List<T> loadItems();

    /**
     * Works only for rows that are currently laid out. A position without a view is skipped
     * silently.
     */
    protected void focusItemAt(int position) {
        final RecyclerView.LayoutManager manager = listView.getLayoutManager();
        if (manager == null) {
            return;
        }
        final View view = manager.findViewByPosition(position);
        if (view == null) {
            return;
        }
        view.requestFocus();
    }

    @Override
    protected void onInflated(View view) {
        super.onInflated(view);
        listView = view.findViewById(ViewIds.rv);
        listView.setItemAnimator(null);
        listView.setLayoutManager(new MaxLinesFocusFixedLinearLayoutManager(view.getContext())
                .setMaxLines(5)
                .setInterceptFocus(true));
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        // loadItems runs once per inflation, so later changes to its source do not appear until
        // the popup is inflated again.
        adapter.setNewData(loadItems());
    }

    protected class ListAdapter extends BaseSingleFocusAdapter<T, ListViewHolder> {
        public ListAdapter() {
            super(LayoutIds.emu_lib_item_pop_list);
        }

        @Override
        protected void convert(ListViewHolder helper, T item) {
            // Set before subclass binding so that convertItem can still change the title's
            // selected state.
            helper.titleView.setSelected(true);
            convertItem(helper, item);
        }
    }

    protected static class ListViewHolder extends BaseViewHolder {
        public TextView titleView;
        public ImageView checkIcon;

        public ListViewHolder(View view) {
            super(view);
            // Both views are looked up once per holder instead of on every bind.
            titleView = view.findViewById(ViewIds.tv_title);
            checkIcon = view.findViewById(ViewIds.iv_current);
        }
    }
}

/*
 * Makes each item's root view focusable and forwards its focus changes to overridable hooks, with
 * positions that exclude header rows. No focus state is kept, and nothing is refocused after data
 * changes.
 */
package com.norvinor.library.abs.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 由itemView本身获得焦点的Adapter
 * 子类可重写onItemFocused和onItemUnfocused方法处理item的焦点变化
 *
 * @param <T> 列表中的值
 * @param <K> 列表负责绑定值的View
 */
public abstract class BaseSingleFocusAdapter<T, K extends BaseViewHolder> extends BaseCheckQuickAdapter<T, K> {

    /**
     * 构造方法
     */
    public BaseSingleFocusAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 构造方法
     */
    public BaseSingleFocusAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    protected void onItemFocused(View focusedView, int position) {
    }

    protected void onItemUnfocused(View unfocusedView, int position) {
    }

    private void onItemFocusChanged(BaseViewHolder holder, View view, boolean hasFocus) {
        // Events from a holder with no adapter position are ignored. Otherwise headers are
        // subtracted, so with one header, adapter position 4 reaches the hooks as 3.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        position -= getHeaderLayoutCount();
        if (hasFocus) {
            onItemFocusGained(view, position);
        } else {
            onItemFocusLost(view, position);
        }
    }

    private void onItemFocusGained(View focusedView, int position) {
        if (focusedView == null) {
            return;
        }
        onItemFocused(focusedView, position);
    }

    private void onItemFocusLost(View unfocusedView, int position) {
        if (unfocusedView == null) {
            return;
        }
        onItemUnfocused(unfocusedView, position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K holder = super.onCreateViewHolder(parent, viewType);
        View itemView = holder.itemView;
        // Only the item view gets a listener, replacing any it had; child views are left
        // unchanged.
        itemView.setFocusable(true);
        itemView.setOnFocusChangeListener((view, hasFocus) -> {
            onItemFocusChanged(holder, view, hasFocus);
        });
        return holder;
    }
}

package com.chad.library.adapter.base.provider;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Stand-in for the RecyclerView adapter library (BaseRecyclerViewAdapterHelper 2.x), which no
 * registry serves: binds the items of one view type of a MultipleItemRvAdapter, with the layout it
 * names, and hears clicks on their rows.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);

    /**
     * There is no onLongClick here, unlike the library's provider.
     */
    public void onClick(V helper, T data, int position) {
    }
}

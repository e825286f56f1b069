package com.chad.library.adapter.base.entity;

/**
 * Stand-in for the RecyclerView adapter library (BaseRecyclerViewAdapterHelper 2.x), which no
 * registry serves: a list item that names its own view type.
 */
public interface MultiItemEntity {
    int getItemType();
}

package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * Stand-in for the RecyclerView adapter library (BaseRecyclerViewAdapterHelper 2.x), which no
 * registry serves: a list item whose sub-items BaseQuickAdapter.expand/collapse show and hide.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /**
     * Nesting depth; a parent has a lower level than its sub-items.
     */
    int getLevel();
}

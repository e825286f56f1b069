/*
 * Gives multi-type list items the same child focus tracking as BaseMultiFocusAdapter, without
 * check support, and also passes the item view to the hooks. Focus listeners go onto each
 * focusable descendant when a holder is created. A focus gain records the adapter position,
 * headers included, and the view id; a loss clears whichever of the two matches. A data observer
 * keeps the position in step with inserts and removals and, after the next layout, focuses the
 * saved view id again or the first focusable child. Focus requests need the recyclerView set on
 * attach and are always skipped in touch mode.
 */
package com.norvinor.library.abs.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import app.settings.Logger;

/**
 * 多类型item的Adapter，实现item中多个子View的focus管理，保存当前获得焦点的位置和view的id，数据变化后重新请求焦点。
 * 如果需要处理子View的焦点变化，则继承此类，重写onItemFocused和onItemUnfocused方法，当需要重新获得焦点时调用requestFocusAt即可
 *
 * @param <T> 列表中的值
 * @param <K> 列表负责绑定值的View
 */
public abstract class BaseMultiFocusMultiItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {
    private static final String TAG = BaseMultiFocusMultiItemAdapter.class.getName();
    /**
     * Created by the constructor, dropped on detach and created again on the next attach.
     */
    protected RecyclerView.AdapterDataObserver adapterDataObserver;
    protected RecyclerView recyclerView;
    /**
     * Stores the adapter position including header rows.
     */
    private int focusedPosition = RecyclerView.NO_POSITION;
    // item中焦点(可被焦点)view的id，对于获取焦点的状态只有一个
    private int focusedViewId = View.NO_ID;

    /**
     * 构造方法
     */
    public BaseMultiFocusMultiItemAdapter(List<T> data) {
        super(data);
        registerDataObserver();
    }

    /**
     * There is no touch mode flag here, so touch mode always cancels the request. The request
     * waits for a one-shot global layout listener because the view for position may not exist
     * until layout has run.
     */
    private void requestFocusAfterLayout(int position, int viewId) {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.isInTouchMode()) {
            return;
        }
        // Held locally so the listener removes itself from the view it was added to, even after
        // detach clears the field.
        final RecyclerView observedView = recyclerView;
        observedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                focusTargetView(position, viewId);
                // 移除监听器，避免多次调用和内存泄漏
                observedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 递归收集viewGroup中所有可获得焦点的view，添加到focusableViews中
     *
     * @param focusableViews 收集结果
     * @param viewGroup      要查找的ViewGroup
     * @function collectFocusableViews
     */
    private void collectFocusableViews(ArrayList<View> focusableViews, ViewGroup viewGroup) {
        // Walks all descendants; a focusable ViewGroup is added and also searched. The check is
        // isFocusable alone, so disabled or invisible views still receive listeners; the item view
        // itself is never added.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                // 如果子View也是ViewGroup，递归查找
                if (child.isFocusable()) {
                    focusableViews.add(child);
                }
                collectFocusableViews(focusableViews, (ViewGroup) child);
            } else if (child.isFocusable()) {
                // 如果是可获取焦点的View，添加到列表中
                focusableViews.add(child);
            }
        }
    }

    /**
     * 在position位置的itemView中通过id查找view并请求焦点，该view不能获得焦点时改为请求第一个可获得焦点的子view
     *
     * @param position item位置
     * @param viewId   目标view的id
     * @function focusTargetView
     */
    private void focusTargetView(int position, int viewId) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // No view exists for an off-screen or not yet laid out position, so the request ends here.
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        // If the saved id is absent from this item, or its view cannot take focus, the first
        // focusable child is used instead.
        View focusedView = itemView.findViewById(viewId);
        if (isViewFocusable(focusedView)) {
            focusedView.requestFocus();
            Logger.debugWithTag(TAG, "找到目标焦点view:" + focusedView);
        } else if (itemView instanceof ViewGroup) {
            focusedView = findFocusableChild((ViewGroup) itemView);
            if (focusedView != null) {
                focusedView.requestFocus();
                Logger.debugWithTag(TAG, "找到目标itemView的子view:" + focusedView);
            }
        }
    }

    /**
     * 查找viewGroup中第一个可获得焦点或含有可获得焦点的后代的直接子view
     *
     * @param viewGroup 要查找的ViewGroup
     * @function findFocusableChild
     */
    private View findFocusableChild(ViewGroup viewGroup) {
        // Returns a direct child of viewGroup that is either focusable itself or an ancestor of a
        // focusable view. In the latter case, requestFocus on it leaves the choice of descendant
        // to Android's focus rules.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                // 如果子View也是ViewGroup，递归查找
                if (isViewFocusable(child)) {
                    return child;
                }
                if (findFocusableChild((ViewGroup) child) != null) {
                    return child;
                }
            } else if (isViewFocusable(child)) {
                // 如果是可获取焦点的View，直接返回
                return child;
            }
        }
        return null;
    }


    /**
     * Overridable hooks; itemView is the holder's root view and position excludes headers.
     */
    protected void onItemFocused(View focusedView, View itemView, int position) {
    }

    protected void onItemUnfocused(View unfocusedView, View itemView, int position) {
    }

    /**
     * True only for a non-null, focusable, enabled and VISIBLE view.
     */
    private boolean isViewFocusable(View view) {
        return (view != null && view.isFocusable() && view.isEnabled()
                && view.getVisibility() == View.VISIBLE);
    }

    private void onItemFocusChanged(BaseViewHolder holder, View itemView, View focusedView, boolean hasFocus) {
        // Events for a holder with no adapter position are dropped.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: with two headers, adapter position 5 is reported to the hooks as 3.
        position -= getHeaderLayoutCount();
        if (hasFocus) {
            onFocusGained(focusedView, itemView, position);
        } else {
            onItemFocusLost(focusedView, itemView, position);
        }
    }

    private void onFocusGained(View focusedView, View itemView, int position) {
        if (focusedView == null) {
            return;
        }
        // Headers are added back, so a reported 3 is stored as 5, matching observer positions.
        this.focusedPosition = position + getHeaderLayoutCount();
        this.focusedViewId = focusedView.getId();
        onItemFocused(focusedView, itemView, position);
    }

    private void onItemFocusLost(View unfocusedView, View itemView, int position) {
        if (unfocusedView == null) {
            return;
        }
        // Each field is cleared only when it matches the view losing focus.
        if (position + getHeaderLayoutCount() == this.focusedPosition) {
            this.focusedPosition = RecyclerView.NO_POSITION;
        }
        if (this.focusedViewId == unfocusedView.getId()) {
            this.focusedViewId = View.NO_ID;
        }
        onItemUnfocused(unfocusedView, itemView, position);
    }

    private void registerDataObserver() {
        // 注册 AdapterDataObserver
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (focusedPosition != RecyclerView.NO_POSITION) {
                    refocusOnChange(focusedPosition);
                }
                super.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // There is no NO_POSITION check here, unlike onChanged, so a saved view id still
                // leads to a focus request even when the position was cleared.
                refocusOnChange(focusedPosition);
                super.onItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // 如果在焦点之前插入，更新位置
                if (positionStart <= focusedPosition) {
                    // Example: focus at 2 and three items inserted at 0 moves it to 5; insertions
                    // after the focus leave it alone.
                    focusedPosition += itemCount;
                }
                // Called whether or not a position is stored; only a cleared view id stops it.
                refocusOnChange(focusedPosition);
                super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Refocuses at toPosition; the stored focusedPosition is not moved.
                refocusOnChange(toPosition);
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // 获得焦点的item被删除时清除位置
                if (focusedPosition >= positionStart && focusedPosition < positionStart + itemCount) {
                    // Example: with focus at 3, removing one item at 3 clears it and the fallback
                    // below uses min(3, getItemCount() - 1); removing one at 1 instead moves it to
                    // 2.
                    focusedPosition = RecyclerView.NO_POSITION;
                } else if (focusedPosition >= positionStart + itemCount) {
                    focusedPosition -= itemCount;
                }
                // A removed focused item hands focus to the item now in its place, or to the new
                // last item.
                refocusOnChange(focusedPosition != RecyclerView.NO_POSITION ? focusedPosition
                        : Math.min(positionStart, getItemCount() - 1));
                super.onItemRangeRemoved(positionStart, itemCount);
            }
        };
        this.registerAdapterDataObserver(adapterDataObserver);
    }

    /**
     * Only the saved view id gates the request; newPosition is passed on as given.
     */
    private void refocusOnChange(int newPosition) {
        // 数据变化后重新获取焦点
        int focusedViewId = this.focusedViewId;
        if (focusedViewId == View.NO_ID) {
            return;
        }
        // 请求重新获得焦点
        requestFocusAfterLayout(newPosition, focusedViewId);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Focus requests are skipped while this is null.
        this.recyclerView = recyclerView;
        // Restores the observer after a detach nulled it.
        if (adapterDataObserver == null) {
            registerDataObserver();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (adapterDataObserver != null) {
            unregisterAdapterDataObserver(adapterDataObserver);
            adapterDataObserver = null;
        }
        this.recyclerView = null;
    }

    /**
     * 布局完成后让指定位置item中的View请求焦点，触摸模式下不请求
     *
     * @param position 位置
     * @param viewId   控件id
     * @function requestFocusAt
     */
    public void requestFocusAt(int position, int viewId) {
        // Always subject to the touch mode check.
        requestFocusAfterLayout(position, viewId);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are installed once per holder, on the views present right after creation. Each
        // replaces any OnFocusChangeListener the view already had, and itemView is captured for
        // the hooks.
        K holder = super.onCreateViewHolder(parent, viewType);

        View itemView = holder.itemView;
        if (itemView instanceof ViewGroup) {
            // 收集所有可获得焦点的子View
            ArrayList<View> focusableViews = new ArrayList<>();
            collectFocusableViews(focusableViews, (ViewGroup) itemView);
            if (!focusableViews.isEmpty()) {
                for (View view :
                        focusableViews) {
                    view.setOnFocusChangeListener((focusedView, hasFocus) -> {
                        onItemFocusChanged(holder, itemView, focusedView, hasFocus);
                    });
                }
            }
        }
        return holder;
    }
}

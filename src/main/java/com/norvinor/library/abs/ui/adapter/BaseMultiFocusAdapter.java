/*
 * Tracks which child view, in which item, holds focus, so focus can be restored after the data
 * changes. onCreateViewHolder puts a focus listener on each focusable descendant of the item view.
 * A focus gain stores the adapter position, header rows included, and the view id, then calls
 * onItemFocused and onItemUnfocused with header-free positions. A data observer shifts or clears
 * the stored position on inserts and removals and asks for focus again after the next layout pass.
 * Any focus request needs the recyclerView field, which is set on attach and cleared on detach.
 */
package com.norvinor.library.abs.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.settings.Logger;

/**
 * 实现item中多个子View的focus管理，保存当前获得焦点的位置和view的id，数据变化后重新请求焦点。
 * 如果需要处理子View的焦点变化，则继承此类，重写onItemFocused和onItemUnfocused方法，当需要重新获得焦点时调用requestFocusAt即可
 *
 * @param <T> 列表中的值
 * @param <K> 列表负责绑定值的View
 */
public abstract class BaseMultiFocusAdapter<T, K extends BaseViewHolder> extends BaseCheckQuickAdapter<T, K> {
    private static final String TAG = BaseMultiFocusAdapter.class.getName();
    /**
     * Registered in each constructor; detach unregisters and nulls it, and the next attach
     * registers a new one.
     */
    protected RecyclerView.AdapterDataObserver adapterDataObserver;
    protected RecyclerView recyclerView;
    /**
     * Adapter position including header rows, so it lines up with the positions the data observer
     * receives.
     */
    private int focusedPosition = RecyclerView.NO_POSITION;
    // item中焦点(可被焦点)view的id，对于获取焦点的状态只有一个
    private int focusedViewId = View.NO_ID;

    /**
     * 构造方法
     */
    public BaseMultiFocusAdapter(int layoutResId) {
        super(layoutResId);
        registerDataObserver();
    }

    /**
     * 构造方法
     */
    public BaseMultiFocusAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
        registerDataObserver();
    }


    /**
     * Focus is requested from a one-shot global layout listener because the item at position may
     * have no view until the pending layout runs. When ignoreInTouchMode is true, the request is
     * dropped in touch mode.
     */
    private void requestFocusAfterLayout(int position, int viewId, boolean ignoreInTouchMode) {
        if (recyclerView == null) {
            return;
        }
        if (ignoreInTouchMode && recyclerView.isInTouchMode()) {
            return;
        }
        // The local copy lets the listener remove itself from the same view even if detach has
        // since cleared the field.
        final RecyclerView targetView = recyclerView;
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                focusTargetView(position, viewId);
                // 移除监听器，避免多次调用和内存泄漏
                targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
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
        // Depth-first over all descendants; a focusable ViewGroup is both added and searched. Only
        // isFocusable is tested, so disabled or hidden views still get listeners, and the item
        // view itself is never added.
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
        // Null when no view is laid out for this position, in which case nothing is focused.
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        // A null result from findViewById fails isViewFocusable and falls through to the first
        // focusable child.
        View focusableView = itemView.findViewById(viewId);
        if (isViewFocusable(focusableView)) {
            focusableView.requestFocus();
            Logger.debugWithTag(TAG, "找到目标焦点view:" + focusableView);
        } else if (itemView instanceof ViewGroup) {
            focusableView = findFocusableChild((ViewGroup) itemView);
            if (focusableView != null) {
                focusableView.requestFocus();
                Logger.debugWithTag(TAG, "找到目标itemView的子view:" + focusableView);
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
        // Returns the direct child that is focusable or holds a focusable descendant, not the
        // descendant itself. requestFocus on such a ViewGroup then passes focus down by the usual
        // Android descendant focus rules.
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
     * Overridable hooks; position here excludes header rows.
     */
    protected void onItemFocused(View focusedView, int position) {
    }

    protected void onItemUnfocused(View unfocusedView, int position) {
    }

    /**
     * Null, disabled, INVISIBLE and GONE views all count as not focusable.
     */
    private boolean isViewFocusable(View view) {
        return (view != null && view.isFocusable() && view.isEnabled()
                && view.getVisibility() == View.VISIBLE);
    }

    private void onItemFocusChanged(BaseViewHolder holder, View view, boolean hasFocus) {
        // NO_POSITION means the holder has no current adapter position, and the event is ignored.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: with one header, adapter position 3 reaches the hooks as 2.
        position -= getHeaderLayoutCount();
        if (hasFocus) {
            onFocusGained(view, position);
        } else {
            onItemFocusLost(view, position);
        }
    }

    private void onFocusGained(View focusedView, int position) {
        if (focusedView == null) {
            return;
        }
        // Headers are added back so the stored position matches observer positions; in the example
        // above, 2 is stored as 3.
        this.focusedPosition = position + getHeaderLayoutCount();
        this.focusedViewId = focusedView.getId();
        onItemFocused(focusedView, position);
    }

    private void onItemFocusLost(View unfocusedView, int position) {
        if (unfocusedView == null) {
            return;
        }
        // Position and id are cleared separately, each only when it matches the view losing focus.
        if (position + getHeaderLayoutCount() == this.focusedPosition) {
            this.focusedPosition = RecyclerView.NO_POSITION;
        }
        if (this.focusedViewId == unfocusedView.getId()) {
            this.focusedViewId = View.NO_ID;
        }
        onItemUnfocused(unfocusedView, position);
    }

    private void registerDataObserver() {
        // 注册 AdapterDataObserver
        adapterDataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change keeps the stored position and refocuses there.
                if (focusedPosition != RecyclerView.NO_POSITION) {
                    refocusOnChange(focusedPosition);
                }
                super.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                if (focusedPosition != RecyclerView.NO_POSITION) {
                    refocusOnChange(focusedPosition);
                }
                super.onItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // 如果在焦点之前插入，更新位置
                if (positionStart <= focusedPosition) {
                    // Example: focus at 4 and two items inserted at 3 gives 6. A cleared value of
                    // NO_POSITION (-1) fails the test whenever positionStart is 0 or more.
                    focusedPosition += itemCount;
                }
                if (focusedPosition != RecyclerView.NO_POSITION) {
                    refocusOnChange(focusedPosition);
                }
                super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Focus is requested at toPosition with the saved view id; focusedPosition itself
                // is left unchanged.
                refocusOnChange(toPosition);
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // 获得焦点的item被删除时清除位置
                if (focusedPosition >= positionStart && focusedPosition < positionStart + itemCount) {
                    // Example with seven items and focus at 5: removing two from 1 shifts it to 3.
                    // Removing two from 4 clears it, and with no header or footer rows the
                    // fallback below gives min(4, 5 - 1) = 4.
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
     * Does nothing until a view has gained focus and its id is still saved; this path always
     * passes ignoreInTouchMode as true.
     */
    private void refocusOnChange(int newPosition) {
        // 数据变化后重新获取焦点
        int focusedViewId = this.focusedViewId;
        if (focusedViewId == View.NO_ID) {
            return;
        }
        // 请求重新获得焦点
        requestFocusAfterLayout(newPosition, focusedViewId, true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // requestFocusAfterLayout and focusTargetView return early while this is null.
        this.recyclerView = recyclerView;
        // Re-registers the observer that onDetachedFromRecyclerView nulled, so reattaching resumes
        // refocusing.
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
        // Delegates with ignoreInTouchMode set to true.
        requestFocusAt(position, viewId, true);
    }

    /**
     * 布局完成后让指定位置item中的View请求焦点
     *
     * @param position          位置
     * @param viewId            控件id
     * @param ignoreInTouchMode 为true时，触摸模式下不请求焦点
     * @function requestFocusAt
     */
    public void requestFocusAt(int position, int viewId, boolean ignoreInTouchMode) {
        requestFocusAfterLayout(position, viewId, ignoreInTouchMode);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are set once per holder here, not on bind, so only focusable views present
        // right after inflation are tracked. setOnFocusChangeListener replaces any listener those
        // views had. The captured holder lets each event read the current adapter position.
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
                        onItemFocusChanged(holder, focusedView, hasFocus);
                    });
                }
            }
        }
        return holder;
    }
}

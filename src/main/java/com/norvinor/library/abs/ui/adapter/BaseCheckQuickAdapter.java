/*
 * Keeps a list of checked adapter positions, limited to allowed view types when checkableViewTypes
 * is set and optionally to a single choice. Every change goes through setChecked. It ignores no-op
 * requests and enforces single choice by unchecking the oldest entry. It then reports the
 * position, the new state and the all-checked flag to the listener. setSingleChoice trims existing
 * selections through the same method, so each removal is reported too.
 */
package com.norvinor.library.abs.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以检查是否处于选中状态的RecyclerView Adapter
 * 实现BaseQuickAdapter，可以检测Item是否被选中，且支持只对指定View类型生效
 *
 * @param <T> 列表中的值
 * @param <K> 列表负责绑定值的View
 */
public abstract class BaseCheckQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    /**
     * 选中控件的位置
     */
    private final List<Integer> checkedPositions = new ArrayList<>();
    /**
     * 选中状态变化监听器
     */
    private OnCheckListener checkListener;
    /**
     * 做单选时使用
     */
    private boolean singleChoice = false;
    /**
     * 可被选中的View类型，为null时所有类型都可被选中
     */
    private List<Integer> checkableViewTypes;

    /**
     * 构造方法
     */
    public BaseCheckQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 构造方法
     */
    public BaseCheckQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * 获取可被选中的item数量
     *
     * @function countCheckableItems
     */
    private int countCheckableItems() {
        // With no type filter the count is the data size; otherwise every adapter position up to
        // getItemCount() is tested by its view type.
        int count = 0;
        if (checkableViewTypes == null) {
            count = getData().size();
        } else {
            for (int i = 0; i < getItemCount(); i++) {
                if (checkableViewTypes.contains(getItemViewType(i))) {
                    count += 1;
                }
            }
        }
        return count;
    }

    /**
     * 获取选中的数量
     *
     * @return 选中的item数量
     */
    public int getCheckedCount() {
        return checkedPositions.size();
    }

    /**
     * 获取选中的位置
     *
     * @return 选中的item位置列表
     */
    public List<Integer> getCheckedPositions() {
        // Returns the live list itself, so a caller changing it bypasses setChecked and the
        // listener.
        return checkedPositions;
    }

    /**
     * 判断是否全被选中，选中的数量等于可被选中的Item数量则视为全选
     *
     * @return true为全选，false为非全选
     * @function isAllChecked
     */
    public boolean isAllChecked() {
        // Example: three checkable items and three checked gives true; no checkable items and none
        // checked also gives true, since 0 equals 0.
        return getCheckedCount() == countCheckableItems();
    }

    /**
     * 设置指定位置处的选中状态，若为singleChoice，则选中后会将最早选中的位置设置为非选中状态
     *
     * @param position  位置，仅对checkableViewType有效
     * @param isChecked 是否选中
     * @function setChecked
     */
    public void setChecked(int position, boolean isChecked) {
        // These two early returns make repeated calls no-ops, so the list never holds a position
        // twice and the listener only hears of real changes.
        if (!checkedPositions.contains(position) &&
                !isChecked) {
            return;
        }
        if (checkedPositions.contains(position) &&
                isChecked) {
            return;
        }
        int type = getItemViewType(position);
        if (checkableViewTypes != null && !checkableViewTypes.contains(type)) {
            return;
        }
        if (isChecked) {
            checkedPositions.add(position);
        } else {
            // The Object cast selects List.remove(Object), removing the value; without it the int
            // would be taken as an index.
            checkedPositions.remove((Object) position);
        }
        // Example: with [2] checked, checking 5 gives [2, 5]; the nested call removes 2 and
        // notifies the listener for 2 before this call notifies it for 5.
        if (singleChoice && isChecked && checkedPositions.size() > 1) {
            setChecked(checkedPositions.get(0), false);
        }
        if (checkListener == null) {
            return;
        }
        // isAllChecked is evaluated after the change, so it reflects the new state.
        checkListener.onCheckChanged(position, isChecked, isAllChecked());
    }

    /**
     * 设置Item选中状态监听器
     *
     * @param listener Item选中状态监听器
     * @function setOnCheckListener
     */
    public void setOnCheckListener(OnCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * 设置是单选还是多选，设为单选时只保留最后一个选中的Item，此状态仅对CheckableItem有效
     *
     * @param singleChoice true为单选，false为多选
     * @function setSingleChoice
     */
    public void setSingleChoice(boolean singleChoice) {
        // Switching to multiple choice keeps all selections; switching to single choice unchecks
        // from index 0 until one is left. Example: [1, 4, 7] runs two passes and leaves [7].
        this.singleChoice = singleChoice;
        int size = checkedPositions.size();
        if (singleChoice && size > 1) {
            for (int i = 0; i < size - 1; i++) {
                setChecked(checkedPositions.get(0), false);
            }
        }
    }

    /**
     * 选中状态监听器
     */
    public interface OnCheckListener {
        /**
         * 当选中状态发生变化时触发
         *
         * @param position   位置
         * @param isChecked  当前的选中状态
         * @param isAllCheck 当前是否为全选
         * @function onCheckChanged
         */
        void onCheckChanged(int position, boolean isChecked, boolean isAllCheck);
    }


}

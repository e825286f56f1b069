package com.norvinor.library.ui.widget.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 可限制最大显示行数，超过最大显示行数将以指定行数显示，且不可滚动
 */
public class MaxLinesFocusFixedLinearLayoutManager extends FocusFixedLinearLayoutManager {

    private int maxLines = -1;

    public MaxLinesFocusFixedLinearLayoutManager(Context context) {
        super(context);
    }


    public MaxLinesFocusFixedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MaxLinesFocusFixedLinearLayoutManager setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    /**
     * When maxLines is set (non-negative) and getItemCount() exceeds it, the size comes from the single view returned by recycler.getViewForPosition(0).
     * All items are therefore treated as that size: 120 px rows with maxLines 3 give a height of
     * 360.
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int count = getItemCount();
        if (maxLines < 0 || count <= maxLines || count == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        View view = recycler.getViewForPosition(0);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        int width = getDecoratedMeasuredWidth(view);
        int height = getDecoratedMeasuredHeight(view);
        removeAndRecycleView(view, recycler);
        // The cross axis takes the spec size only when the spec is EXACTLY. Otherwise it keeps the
        // sampled view's own size.
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (getOrientation() == HORIZONTAL) {
            if (heightMode == View.MeasureSpec.EXACTLY) {
                height = View.MeasureSpec.getSize(heightSpec);
            }
            width = width * maxLines;
        } else {
            if (widthMode == View.MeasureSpec.EXACTLY) {
                width = View.MeasureSpec.getSize(widthSpec);
            }
            height = height * maxLines;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Returns false whenever maxLines is set (non-negative) and getItemCount() exceeds it, and otherwise defers to super.
     */
    @Override
    public boolean isAutoMeasureEnabled() {
        return maxLines < 0 || getItemCount() <= maxLines ? super.isAutoMeasureEnabled() : false;
    }
}

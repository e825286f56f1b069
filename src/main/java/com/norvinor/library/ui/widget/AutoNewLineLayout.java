/*
 * Lays out children left to right and wraps to a new row when the next child would pass the right
 * padding, much like words in a paragraph. onMeasure measures each visible child with its margins
 * and adds up row widths and heights, with horizontalSpacing between children in a row and
 * verticalSpacing between rows. onLayout walks the children the same way to place them. The
 * layout-params overrides give every child MarginLayoutParams, which both passes cast to.
 */
package com.norvinor.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoNewLineLayout extends ViewGroup {

    /**
     * 横向间距
     */
    private float horizontalSpacing;
    /**
     * 纵向间距
     */
    private float verticalSpacing;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 父容器总宽度
        int width = right - left;
        // 子View位置
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        // 当前行最大高度，用于计算下一行开始高度
        int lineHeight = 0;
        int childCount = getChildCount();
        int indexInRow = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // GONE children take no space and do not count toward the row index.
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams childParam = (MarginLayoutParams) child.getLayoutParams();
            // 此View 宽+左右边距
            int childWidth = child.getMeasuredWidth() + childParam.leftMargin + childParam.rightMargin;
            // 当当前宽度超过最大宽度，开启下一行
            if (childLeft + childWidth > width - getPaddingRight()) {
                childLeft = getPaddingLeft();
                // The compound assignment truncates the float sum to int, and the new row starts
                // below the tallest child of the row before. For example, with width 300 and 10 px
                // padding on each side, a 100 px child at childLeft 200 needs 300 > 290, so it
                // wraps.
                childTop += lineHeight + verticalSpacing;
                indexInRow = 0;
                lineHeight = 0;
            }
            // 左右边距作用
            child.layout(childLeft + childParam.leftMargin,
                    childTop + childParam.topMargin,
                    childLeft + childParam.leftMargin + child.getMeasuredWidth(),
                    childTop + childParam.topMargin + child.getMeasuredHeight());
            // 记录当前X轴开始位置
            childLeft += childWidth;
            // 记录最高高度作为Y轴下一个View开始高度
            int childHeight = childParam.topMargin + child.getMeasuredHeight() + childParam.bottomMargin;
            if (indexInRow != childCount - 1) {
                childLeft += horizontalSpacing;
            }
            // Row height includes top and bottom margins, so a child with a large margin makes its
            // whole row taller.
            lineHeight = Math.max(lineHeight, childHeight);
            indexInRow++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional size that setMeasuredDimension below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;
        // 当前行高度和宽度
        int lineHeight = 0;
        int lineWidth = 0;
        int indexInRow = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A GONE last child still closes the final row; without this its height and width
                // would never be added.
                if (i == childCount - 1) {
                    height += lineHeight;
                    width = Math.max(width, lineWidth);
                }
                continue;
            }
            // 执行测量
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams childParam = (MarginLayoutParams) child.getLayoutParams();
            // 子view宽和高（含边距）
            int childWidth = child.getMeasuredWidth() + childParam.leftMargin + childParam.rightMargin;
            int childHeight = child.getMeasuredHeight() + childParam.topMargin + childParam.bottomMargin;

            // Spacing counts only before a child that is not first in its row. With 200 px
            // available, children of 80 and 80 and spacing 10 give 80, then 80+10+80 = 170, which
            // fits. A third child of 80 would need 260, so it starts a new row 80 px wide.
            if (lineWidth + childWidth + (indexInRow > 0 ? horizontalSpacing : 0) > widthSize - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                height += lineHeight + verticalSpacing;
                lineHeight = childHeight;
                indexInRow = 0;
            } else {
                lineWidth += childWidth + (indexInRow > 0 ? horizontalSpacing : 0);
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last row is added here because the loop adds a row's height only when the next
            // row begins.
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
            indexInRow++;

        }
        // EXACTLY keeps the given size, while the other modes report the content size plus
        // padding.
        setMeasuredDimension(widthModel == MeasureSpec.EXACTLY ? widthSize : width + getPaddingLeft() + getPaddingRight(),
                heightModel == MeasureSpec.EXACTLY ? heightSize : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converting foreign params keeps the MarginLayoutParams casts in measure and layout
        // valid.
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    protected AutoNewLineLayout() {
        super(null);
    }

    public AutoNewLineLayout(Context context) {
        super(context);
    }

    public AutoNewLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

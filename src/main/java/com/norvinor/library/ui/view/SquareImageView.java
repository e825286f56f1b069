/*
 * After the normal measure pass, the height is replaced by the measured width, so the parent's
 * height spec is ignored. Example: a view measured 120 wide ends up 120 by 120.
 */
package com.norvinor.library.ui.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 正方形的ImageView：高度等于测量出的宽度
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}

/*
 * Caps a ListView's height at maxHeight pixels by rewriting the height spec before ListView
 * measures. The value -1, which stays unless the int constructor sets one, means no cap.
 */
package com.norvinor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ConstraintHeightListView extends ListView {
    private int maxHeight = -1;

    /**
     * @param maxHeight In pixels
     */
    public ConstraintHeightListView(Context context, int maxHeight) {
        this(context, null);
        this.maxHeight = maxHeight;
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpec = heightMeasureSpec;
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The cap applies only when it is not larger than the offered size: an offered 800 with a
        // cap of 500 becomes AT_MOST 500, while a cap of 900 leaves the spec as given.
        if (maxHeight <= heightSize && maxHeight > -1) {
            measureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, measureSpec);
    }
}

/*
 * Wraps a view to highlight on a guide page, together with its padding and relative guide, and
 * measures the view's area relative to the overlay.
 */
package app.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * 引导页上高亮(挖空)的控件
 */
public class HighLight {

    public enum Shape {
        CIRCLE,
    }

    private final View view;
    private final int padding;
    private final RelativeGuide relativeGuide;

    public HighLight(View view, int padding, RelativeGuide relativeGuide) {
        this.view = view;
        this.padding = padding;
        this.relativeGuide = relativeGuide;
    }

    public RelativeGuide getRelativeGuide() {
        return relativeGuide;
    }

    /**
     * The view's bounds in the coordinates of target, grown by the padding on every side.
     */
    public RectF getRectIn(View target) {
        int[] viewLocation = new int[2];
        int[] targetLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        target.getLocationInWindow(targetLocation);
        // For example, a view at window position (100, 200) and a target at (20, 50), with size 40
        // by 30 and padding 8, give (80, 150, 120, 180), which the inset grows to (72, 142, 128,
        // 188).
        float left = viewLocation[0] - targetLocation[0];
        float top = viewLocation[1] - targetLocation[1];
        RectF rect = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
        rect.inset(-padding, -padding);
        return rect;
    }
}

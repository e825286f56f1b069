/*
 * Lays text blocks over the game picture. showSummary and showInPlace each add a TextView whose
 * BlockParams carries an area or null. onMeasure and onLayout read that area back from each child,
 * and toViewRect scales it by this view's measured size over the size given to setImageSize.
 * Blocks with a null area are pinned to the bottom edge, while the others sit at their scaled
 * rectangle. clear drops every block, so each new result starts empty.
 */
package com.norvinor.translate.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 翻译结果，盖在游戏画面上。
 * The summary is one block across the bottom; an in-place block covers its area of the
 * screenshot, scaled from picture pixels to this view. The blocks are not clickable, so touches
 * go through to the controls below.
 */
public class TranslateViewGroup extends ViewGroup {

    /**
     * Width of the screenshot in picture pixels; it stays 0 until setImageSize, and then
     * toViewRect uses a scale of 1.
     */
    private int imageWidth;

    private int imageHeight;

    public TranslateViewGroup(Context context) {
        super(context);
    }

    /**
     * Removes the result on screen.
     */
    public void clear() {
        removeAllViews();
    }

    /**
     * Size of the screenshot that the in-place areas refer to.
     */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        // The scale depends on the picture size, so blocks already added must be measured and
        // placed again.
        requestLayout();
    }

    public void showSummary(String text) {
        // A null area marks the bottom summary block for onMeasure and onLayout.
        addView(createTextView(text), new BlockParams(null));
    }

    public void showInPlace(Rect area, String text) {
        addView(createTextView(text), new BlockParams(area));
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        int padding = dp(6);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(0xB3000000);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(text);
        return textView;
    }

    private int dp(int value) {
        // Converts dp to pixels by the screen density, truncating; for example, 12 dp at density
        // 2.75 gives 33 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private Rect toViewRect(Rect area) {
        // Without a picture size the area is taken as view pixels.
        float scaleX = imageWidth > 0 ? (float) getMeasuredWidth() / imageWidth : 1f;
        float scaleY = imageHeight > 0 ? (float) getMeasuredHeight() / imageHeight : 1f;
        // Each edge is scaled and truncated on its own. A 1280x720 picture in a 1920x1080 view
        // gives 1.5 both ways, so area (100,40,300,80) becomes (150,60,450,120).
        return new Rect((int) (area.left * scaleX), (int) (area.top * scaleY),
                (int) (area.right * scaleX), (int) (area.bottom * scaleY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers first, because toViewRect reads getMeasuredWidth and
        // getMeasuredHeight while the children are measured below.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect area = ((BlockParams) child.getLayoutParams()).area;
            if (area == null) {
                // The summary takes the width less a margin on each side and at most half the height.
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * dp(12)), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST));
            } else {
                // An in-place block keeps its area's width and grows in height when the text needs more.
                Rect rect = toViewRect(area);
                // First pass with an unbounded height finds how tall the text wants to be at the
                // area's width.
                child.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Shorter text is measured again at exactly the area's height so the background
                // fills the whole area; taller text keeps its own height and runs past the area's
                // bottom.
                if (child.getMeasuredHeight() < rect.height()) {
                    child.measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect area = ((BlockParams) child.getLayoutParams()).area;
            int left;
            int top;
            if (area == null) {
                left = dp(12);
                // The summary's bottom sits dp(12) above the view's bottom, so a longer text grows
                // the block upward.
                top = getMeasuredHeight() - dp(12) - child.getMeasuredHeight();
            } else {
                Rect rect = toViewRect(area);
                left = rect.left;
                top = rect.top;
            }
            // Children are placed at their measured sizes, so an in-place block can extend below
            // its area.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only BlockParams are accepted as they stand, since onMeasure and onLayout cast every
        // child's params to it.
        return p instanceof BlockParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A child added without params becomes a summary block.
        return new BlockParams(null);
    }

    /**
     * Where a block goes: its area of the screenshot, or null for the summary.
     */
    private static class BlockParams extends LayoutParams {
        final Rect area;

        BlockParams(Rect area) {
            // WRAP_CONTENT is nominal; onMeasure builds each child's measure specs itself.
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.area = area;
        }
    }
}

/*
 * Draws a horizontal line under each list item. getItemOffsets reserves thickness pixels below
 * every child that has an adapter position, and onDraw paints a rectangle into that gap, shortened
 * at both ends by dividerInset. Both use the same hasDivider test, so the reserved space and the
 * line always match.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的分割线
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Height of the line in px, which is also the bottom offset reserved for it.
     */
    private final int thickness;
    private final Paint paint = new Paint();
    /**
     * 0 by default, so lines run the full item width.
     */
    private int dividerInset;

    /**
     * @param orientation 只画横线（LinearLayout.VERTICAL 的列表）
     * @param thickness   线宽（px）
     * @param color       颜色值
     */
    public LineItemDecoration(int orientation, int thickness, int color) {
        this.thickness = thickness;
        paint.setColor(color);
    }

    /**
     * 最后一项之后也画线（本类总是如此）
     */
    public LineItemDecoration setLastDividerEnabled(boolean lastDividerEnabled) {
        return this;
    }

    /**
     * 线的两端各缩进的距离（px）
     */
    public LineItemDecoration setDividerInset(int dividerInset) {
        this.dividerInset = dividerInset;
        return this;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        // Children with no adapter position, such as items being removed, get neither a gap nor a
        // line.
        return parent.getChildAdapterPosition(view) != RecyclerView.NO_POSITION;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            outRect.bottom = thickness;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Drawn from the child's bottom into the gap below it. For example, a child
                // spanning 0 to 1080 with inset 48 gets a line from 48 to 1032.
                c.drawRect(child.getLeft() + dividerInset, child.getBottom(),
                        child.getRight() - dividerInset, child.getBottom() + thickness, paint);
            }
        }
    }
}

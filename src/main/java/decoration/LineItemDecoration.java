package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的分割线
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int thickness;
    private final Paint paint = new Paint();
    private boolean lastDividerEnabled;
    private int dividerInset;

    /**
     * @param orientation LinearLayout.VERTICAL 时线画在两项之间的横向位置，HORIZONTAL 时为竖线
     * @param thickness   线宽（px）
     * @param color       颜色值
     */
    public LineItemDecoration(int orientation, int thickness, int color) {
        this.orientation = orientation;
        this.thickness = thickness;
        paint.setColor(color);
    }

    /**
     * 最后一项之后是否也画线
     */
    public LineItemDecoration setLastDividerEnabled(boolean lastDividerEnabled) {
        this.lastDividerEnabled = lastDividerEnabled;
        return this;
    }

    /**
     * 线的两端各缩进的距离（px）
     */
    public LineItemDecoration setDividerInset(int dividerInset) {
        this.dividerInset = dividerInset;
        return this;
    }

    private boolean hasDivider(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION
                && (lastDividerEnabled || position < state.getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent, state)) {
            return;
        }
        if (orientation == LinearLayout.VERTICAL) {
            outRect.bottom = thickness;
        } else {
            outRect.right = thickness;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            if (orientation == LinearLayout.VERTICAL) {
                c.drawRect(child.getLeft() + dividerInset, child.getBottom(),
                        child.getRight() - dividerInset, child.getBottom() + thickness, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop() + dividerInset,
                        child.getRight() + thickness, child.getBottom() - dividerInset, paint);
            }
        }
    }
}

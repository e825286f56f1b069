/*
 * Adds gaps between RecyclerView items by setting offsets from each item's adapter position. Grids
 * split the space across columns and put it above every row but the first. Other lists put it
 * before every item but the first: on the left when horizontal, on top otherwise.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resource.Dimens;

/**
 * 列表项之间的间距
 * <p>
 * 网格中行、列之间都留 space；线性列表中相邻两项之间留 space，首尾两端不留。
 * </p>
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(Context context) {
        // Default gap comes from the qb_px_10 dimension, as whole pixels.
        this(context.getResources().getDimensionPixelOffset(Dimens.qb_px_10));
    }

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    /**
     * edge 不用：首尾两端不留间距。
     */
    public SpaceItemDecoration(int edge, int space) {
        this(space);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items without an adapter position get no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            // The column is position % spanCount, which holds when every item takes one span.
            int column = position % spanCount;
            // Each column gives away the same share, so all cells keep the same width.
            outRect.left = column * space / spanCount;
            // For example, with space 30 and 3 columns, left/right become 0/20, 10/10 and 20/0.
            // Each cell loses 20 px and each gap between neighbours adds up to 30.
            outRect.right = space - (column + 1) * space / spanCount;
            outRect.top = position < spanCount ? 0 : space;
            return;
        }
        // The first item gets nothing before it, so neither end of the list has a gap.
        int before = position == 0 ? 0 : space;
        if (manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.left = before;
        } else {
            outRect.top = before;
        }
    }
}

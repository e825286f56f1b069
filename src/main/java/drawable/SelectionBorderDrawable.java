/*
 * Strokes a frame around the rect that callers fill through getRect, rounding only the corner that
 * matches position. draw builds the path fresh each time from the current rect, stroke width,
 * cornerRadius and position, so setters take effect on the next draw; nothing here calls
 * invalidateSelf. One paint carries color, alpha, width and color filter.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

/**
 * 选中框：在 getRect() 给出的区域内画一圈描边，只有 Position 指定的那个角是圆角
 * （网格四角的格子跟随网格自身的圆角，MIDDLE 四个角都是直角）。
 */
public class SelectionBorderDrawable extends Drawable {

    public enum Position {
        LEFT_TOP,
        RIGHT_TOP,
        LEFT_BOTTOM,
        RIGHT_BOTTOM,
        MIDDLE,
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF strokeRect = new RectF();
    /**
     * Eight values, an x and a y radius for each corner, in the order Path.addRoundRect reads
     * them.
     */
    private final float[] radii = new float[8];
    /**
     * Owned here and handed out by getRect; draw uses it, not getBounds.
     */
    private final Rect rect = new Rect();
    private int cornerRadius;
    /**
     * MIDDLE by default, which gives four square corners.
     */
    private Position position = Position.MIDDLE;

    public SelectionBorderDrawable() {
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    /**
     * The area to frame; callers set it in place before draw.
     */
    public Rect getRect() {
        return rect;
    }

    @Override
    public void draw(Canvas canvas) {
        // Inset by half the stroke so the whole line stays inside the rect.
        float half = paint.getStrokeWidth() / 2;
        strokeRect.set(rect);
        // For example, rect (0,0,100,50) with a 4 px stroke becomes (2,2,98,48), so the line's
        // outer edge lands on the rect.
        strokeRect.inset(half, half);
        // radii pairs run left-top, right-top, right-bottom, left-bottom.
        Arrays.fill(radii, 0);
        // Stays -1 for MIDDLE, leaving every radius at 0.
        int corner = -1;
        switch (position) {
            case LEFT_TOP:
                corner = 0;
                break;
            case RIGHT_TOP:
                corner = 1;
                break;
            case RIGHT_BOTTOM:
                corner = 2;
                break;
            case LEFT_BOTTOM:
                corner = 3;
                break;
            default:
                break;
        }
        if (corner >= 0) {
            // For example, RIGHT_BOTTOM is corner 2 and fills radii[4] and radii[5].
            radii[corner * 2] = cornerRadius;
            radii[corner * 2 + 1] = cornerRadius;
        }
        // Reset so shapes from earlier draws don't pile up in the reused path.
        path.reset();
        path.addRoundRect(strokeRect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the stroke leaves the inside unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}

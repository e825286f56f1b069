package tip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.norvinor.citra.R;

/**
 * 气泡提示背景：圆角矩形加一个指向某一边外侧的小三角。
 * Attributes (styleable TransformersTipLinearLayout): tipBackgroundColor, tipRadius,
 * tipArrowWidth, tipArrowHeight, tipArrowGravity (left/top/right/bottom) and tipArrowOffset (from
 * the start of that edge; unset centres the arrow).
 */
public class TipBackgroundDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private final float radius;
    private final int arrowWidth;
    private final int arrowHeight;
    private final int arrowGravity;
    private final int arrowOffset;

    public TipBackgroundDrawable(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransformersTipLinearLayout);
        try {
            paint.setColor(a.getColor(R.styleable.TransformersTipLinearLayout_tipBackgroundColor, 0xCC000000));
            radius = a.getDimension(R.styleable.TransformersTipLinearLayout_tipRadius, 0);
            arrowWidth = a.getDimensionPixelSize(R.styleable.TransformersTipLinearLayout_tipArrowWidth, 0);
            arrowHeight = a.getDimensionPixelSize(R.styleable.TransformersTipLinearLayout_tipArrowHeight, 0);
            arrowGravity = a.getInt(R.styleable.TransformersTipLinearLayout_tipArrowGravity, Gravity.TOP);
            arrowOffset = a.getDimensionPixelSize(R.styleable.TransformersTipLinearLayout_tipArrowOffset, -1);
        } finally {
            a.recycle();
        }
    }

    /**
     * Moves the view's content off the arrow: the padding on the arrow's side grows by its height.
     */
    public void attachTo(View view) {
        view.setPadding(
                view.getPaddingLeft() + (arrowGravity == Gravity.LEFT ? arrowHeight : 0),
                view.getPaddingTop() + (arrowGravity == Gravity.TOP ? arrowHeight : 0),
                view.getPaddingRight() + (arrowGravity == Gravity.RIGHT ? arrowHeight : 0),
                view.getPaddingBottom() + (arrowGravity == Gravity.BOTTOM ? arrowHeight : 0));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        body.set(bounds);
        path.reset();
        boolean vertical = arrowGravity == Gravity.TOP || arrowGravity == Gravity.BOTTOM;
        int edge = vertical ? bounds.width() : bounds.height();
        float start = (arrowOffset < 0 ? (edge - arrowWidth) / 2f : arrowOffset)
                + (vertical ? bounds.left : bounds.top);
        // The body gives up the arrow's height on that side; the arrow's tip touches the bounds.
        switch (arrowGravity) {
            case Gravity.LEFT:
                body.left += arrowHeight;
                path.moveTo(body.left, start);
                path.lineTo(bounds.left, start + arrowWidth / 2f);
                path.lineTo(body.left, start + arrowWidth);
                break;
            case Gravity.RIGHT:
                body.right -= arrowHeight;
                path.moveTo(body.right, start);
                path.lineTo(bounds.right, start + arrowWidth / 2f);
                path.lineTo(body.right, start + arrowWidth);
                break;
            case Gravity.BOTTOM:
                body.bottom -= arrowHeight;
                path.moveTo(start, body.bottom);
                path.lineTo(start + arrowWidth / 2f, bounds.bottom);
                path.lineTo(start + arrowWidth, body.bottom);
                break;
            default:
                body.top += arrowHeight;
                path.moveTo(start, body.top);
                path.lineTo(start + arrowWidth / 2f, bounds.top);
                path.lineTo(start + arrowWidth, body.top);
                break;
        }
        path.close();
        path.addRoundRect(body, radius, radius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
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
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * A direction pad view built on BaseOperateRocker. The pointer callbacks turn a touch's offset
 * from the centre into an angle and a direction. onDraw picks one of three images for the current
 * direction and rotates it about the centre. The bitmaps are decoded once in the constructor,
 * srcRect is set there too, and destRect is set in onSizeChanged, so every frame reuses the same
 * rectangles.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.RockerOperateButtonBean;

import app.resource.DrawableIds;

/**
 * 十字样式的操作摇杆（方向键）
 * <p>
 * The pressed images show the up arm (one direction) and the up and right arms (two
 * directions); other directions draw them turned clockwise in steps of 90°.
 */
@SuppressLint("ViewConstructor")
public class OperateCrossRocker extends BaseOperateRocker {
    private final Rect srcRect = new Rect();
    private final Rect destRect = new Rect();
    private Bitmap noneBitmap;
    private Bitmap oneDirectionBitmap;
    private Bitmap twoDirectionsBitmap;

    public OperateCrossRocker(Context context, RockerOperateButtonBean buttonBean, float scale) {
        super(context, buttonBean, scale);
        noneBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.emu_lib_rocker_cross_none);
        oneDirectionBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.emu_lib_rocker_cross_pressed_one_direction);
        twoDirectionsBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.emu_lib_rocker_cross_pressed_two_directions);
        // The same source rectangle is used for all three images, so the pressed images are drawn
        // as if they had the idle image's size.
        srcRect.set(0, 0, noneBitmap.getWidth(), noneBitmap.getHeight());
    }

    @Override
    public void onPointerDown(int pointerId, float x, float y) {
        // The pointer is recorded and the press announced before the first move, so a direction is
        // also worked out for the touch-down point.
        this.pointerId = pointerId;
        notifyDown();
        onPointerMove(pointerId, x, y);
    }

    @Override
    public void onPointerMove(int pointerId, float x, float y) {
        super.onPointerMove(pointerId, x, y);
        // Parent coordinates made local, as in the classic rocker.
        float localX = x - getLeft();
        float localY = y - getTop();
        // Example: a view at left 100, a touch at x 250 and a centre at x 100 give localX 150 and
        // dx 50.
        float dx = localX - center.x;
        float dy = localY - center.y;
        // Inside the dead zone the direction held so far stays.
        if (Math.sqrt(dx * dx + dy * dy) >= deadZoneRadius) {
            double angle = toDegrees(Math.atan2(dy, dx));
            notifyAngle(angle);
            notifyMove(center, localX, localY, radius);
            dispatchDirection(angle);
        }
        // Redraws on every move, even inside the dead zone.
        invalidate();
    }

    @Override
    public void onPointerUp(int pointerId, float x, float y) {
        // -1 marks that no pointer is being tracked.
        this.pointerId = -1;
        notifyUp();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap;
        int rotation;
        // Straight directions use the one-arm image and diagonals the two-arm image. Anything
        // else, such as no direction, draws the idle image unrotated.
        switch (currentDirection) {
            case DIRECTION_UP:
            case DIRECTION_RIGHT:
            case DIRECTION_DOWN:
            case DIRECTION_LEFT:
                bitmap = oneDirectionBitmap;
                rotation = quarterTurns(currentDirection, Direction.DIRECTION_UP);
                break;
            case DIRECTION_UP_RIGHT:
            case DIRECTION_DOWN_RIGHT:
            case DIRECTION_DOWN_LEFT:
            case DIRECTION_UP_LEFT:
                bitmap = twoDirectionsBitmap;
                rotation = quarterTurns(currentDirection, Direction.DIRECTION_UP_RIGHT);
                break;
            default:
                bitmap = noneBitmap;
                rotation = 0;
                break;
        }
        canvas.save();
        // The rotation turns about center, so the image stays in place only while center matches
        // the middle of destRect.
        canvas.rotate(rotation * 90, center.x, center.y);
        canvas.drawBitmap(bitmap, srcRect, destRect, paint);
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * Clockwise quarter turns from base to direction. Direction lists the eight directions
     * counter-clockwise, two steps per quarter turn.
     */
    private static int quarterTurns(Direction direction, Direction base) {
        // Adding 8 keeps the difference non-negative before the modulo. Example: a direction two
        // places before base gives (2 + 8) % 8 / 2 = 1, a 90° turn. One two places after base
        // gives 6 / 2 = 3, a 270° turn.
        return ((base.ordinal() - direction.ordinal() + 8) % 8) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image keeps the bean's bitmap size, centred in the (effective range) view.
        int dw = (w - buttonBean.getBtnBitmapWidthPX()) / 2;
        int dh = (h - buttonBean.getBtnBitmapHeightPX()) / 2;
        destRect.set(dw, dh, w - dw, h - dh);
    }
}

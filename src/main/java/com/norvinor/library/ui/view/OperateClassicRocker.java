/*
 * Draws a classic on-screen joystick: a background bitmap sized in onSizeChanged and a knob bitmap
 * centered on currentPoint. Pointer events are converted to view-local coordinates and passed to
 * calcRockerPosition. Outside the dead zone it reports angle, movement and direction, and it
 * clamps the knob inside the outer circle. Releasing the pointer returns the knob to the center,
 * and each layout pass sets needsReset so the next draw recenters it.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.RockerOperateButtonBean;

import app.resource.DrawableIds;

/**
 * 经典样式的操作摇杆
 */
@SuppressLint("ViewConstructor")
public class OperateClassicRocker extends BaseOperateRocker {
    private final Rect bgSrcRect = new Rect();
    private final Rect bgDestRect = new Rect();
    private final Rect btnSrcRect = new Rect();
    private final Rect btnDestRect = new Rect();
    private Bitmap bgBitmap;
    private Bitmap btnBitmap;
    private Bitmap btnPressBitmap;
    private boolean pressed = false;

    /**
     * Set by onLayout and cleared by onDraw once the knob has been snapped back to center.
     */
    private boolean needsReset;

    /**
     * 小摇杆当前位置
     */
    private Point currentPoint;

    /**
     * Knob half-size in pixels; it stays zero until onSizeChanged computes it.
     */
    private int innerRadius;

    public OperateClassicRocker(Context context, RockerOperateButtonBean buttonBean, float scale) {
        super(context, buttonBean, scale);
        loadBitmaps();
        currentPoint = new Point();
    }

    private Bitmap getCurrentStateBitmap() {
        return pressed ? btnPressBitmap : btnBitmap;
    }

    /**
     * 计算有效位置并回调
     *
     * @param center （本地）摇杆中心点坐标
     * @param px     x坐标
     * @param py     y坐标
     * @return 处理后坐标
     */
    private Point calcRockerPosition(Point center, float px, float py, float outRadius, float innerRadius) {
        float x = px - center.x;
        float y = py - center.y;
        float distance = (float) Math.sqrt(x * x + y * y);
        // acos only yields 0..π, so the sign is flipped when the pointer is above center, giving
        // -π..π in screen coordinates; e.g. a point straight above (x=0) gives acos(0)=π/2,
        // negated to -π/2.
        double rad = Math.acos(x / distance) * (py < center.y ? -1 : 1);
        double angle = toDegrees(rad);
        if (distance >= deadZoneRadius) {
            notifyAngle(angle);
            notifyMove(center, px, py, outRadius);
            dispatchDirection(angle);
        }
        // The knob may follow the finger only while its whole disc fits; e.g. outRadius 100,
        // innerRadius 30, distance 80 gives 110 > 100, so it is clamped.
        if (distance + innerRadius <= outRadius) {
            return new Point((int) px, (int) py);
        }
        // Clamped knob center lies on the same angle at outRadius - innerRadius, 70 in the example
        // above, so its edge touches the outer rim.
        double rockerX = (center.x + (outRadius - innerRadius) * Math.cos(rad));
        double rockerY = (center.y + (outRadius - innerRadius) * Math.sin(rad));
        return new Point((int) rockerX, (int) rockerY);
    }

    private void loadBitmaps() {
        bgBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.emu_lib_rocker_classic_bg);
        btnBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.emu_lib_rocker_classic_btn);
        btnPressBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.emu_lib_rocker_classic_btn_press);
        bgSrcRect.set(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        btnSrcRect.set(0, 0, btnBitmap.getWidth(), btnBitmap.getHeight());
    }

    private void updateRockerPosition(float x, float y) {
        currentPoint.set((int) x, (int) y);
        invalidate();
    }

    @Override
    public void onPointerDown(int pointerId, float x, float y) {
        this.pointerId = pointerId;
        pressed = true;
        notifyDown();
        // Reusing the move path makes the knob jump to the touch point and report direction on the
        // first contact.
        onPointerMove(pointerId, x, y);
    }

    @Override
    public void onPointerMove(int pointerId, float x, float y) {
        super.onPointerMove(pointerId, x, y);
        float localX = x - getLeft();
        float localY = y - getTop();
        currentPoint = calcRockerPosition(center, localX, localY, radius, innerRadius);
        updateRockerPosition(currentPoint.x, currentPoint.y);
    }

    @Override
    public void onPointerUp(int pointerId, float x, float y) {
        // -1 marks that no pointer is tracked.
        this.pointerId = -1;
        pressed = false;
        notifyUp();
        updateRockerPosition(center.x, center.y);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The initial Point is (0,0), so a zero coordinate is taken as "not yet positioned" and
        // replaced by the center.
        if (currentPoint.x == 0 || currentPoint.y == 0 || needsReset) {
            currentPoint.set(center.x, center.y);
            needsReset = false;
        }
        // 绘制背景
        canvas.drawBitmap(bgBitmap, bgSrcRect, bgDestRect, paint);
        btnDestRect.set(currentPoint.x - innerRadius, currentPoint.y - innerRadius, currentPoint.x + innerRadius, currentPoint.y + innerRadius);
        // 绘制按钮
        canvas.drawBitmap(getCurrentStateBitmap(), btnSrcRect, btnDestRect, paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        needsReset = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int bitmapWidth = buttonBean.getBtnBitmapWidthPX();
        int bitmapHeight = buttonBean.getBtnBitmapHeightPX();
        // Half of the gap between view and bitmap size; e.g. w=200, bitmapWidth=160 gives 20,
        // shrinking the background rect by 20 on each side.
        int shadowDx = (w - bitmapWidth) / 2;
        int shadowDy = (h - bitmapHeight) / 2;
        bgDestRect.set(center.x - radius + shadowDx, center.y - radius + shadowDy, center.x + radius - shadowDx, center.y + radius - shadowDy);
        // Uses the smaller bitmap side times the ratio, halved; e.g. 160 * 0.5 / 2 = 40.
        innerRadius = (int) (Math.min(bitmapWidth, bitmapHeight) * buttonBean.getInnerRockerSizeRatio() / 2);
    }
}

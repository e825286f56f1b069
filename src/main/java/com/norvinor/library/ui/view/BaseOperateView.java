/*
 * A View sized by its button bean that records the one pointer currently on it and sets its own
 * visibility from OperateManager's gamepad state and the bean's show flag. The constructor runs
 * init(), which loads resources, creates paints and applies visibility in that order, so subclass
 * overrides of those hooks run before the subclass's own field initializers. onSizeChanged derives
 * a stroke width and an inset rectangle from the size. In gamepad state only, onDraw uses them to
 * draw a translucent overlay with hint text for hidden buttons and four rounded corner marks.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.BaseOperateButtonBean;

import app.resource.ColorResIds;
import app.resource.Dimens;
import app.resource.StringIds;

import app.ui.callbacks.OperateButtonHolder;

@SuppressLint("ViewConstructor")
public class BaseOperateView<T extends BaseOperateButtonBean> extends View implements OperateButtonHolder {

  public BaseOperateView(Context context, T buttonBean) {
    super(context);
    this.buttonBean = buttonBean;
    init();
  }

  /**
   * Each corner is a straight stroke from length along one edge to radius from the corner, a
   * quadratic curve through the corner point, then a stroke out to length along the other edge;
   * with length 40 and radius 20, each mark spans 40 px both ways. One Path and one Paint are
   * reused for all four corners.
   */
  private void drawCorners(Canvas canvas, float length, float radius) {
    if (path == null) {
      path = new Path();
    }
    if (strokePaint == null) {
      strokePaint = new Paint();
      strokePaint.setAntiAlias(true);
      strokePaint.setStrokeCap(Paint.Cap.ROUND);
      strokePaint.setStyle(Paint.Style.STROKE);
    }
    strokePaint.setStrokeWidth(strokeWidth);
    // The color is read on every draw, so a change in selection shows on the next invalidate.
    strokePaint.setColor(
        buttonBean.isSelected() ? OperateManager.getInstance().getOperateButtonLocSelectedColor() :
            OperateManager.getInstance().getOperateButtonLocNormalColor());
    // 左上角
    path.reset();
    path.moveTo(insetBounds.left, insetBounds.top + length);
    path.lineTo(insetBounds.left, insetBounds.top + radius);
    path.quadTo(
        insetBounds.left, insetBounds.top, insetBounds.left +
            radius, insetBounds.top
    );
    path.lineTo(insetBounds.left + length, insetBounds.top);
    canvas.drawPath(path, strokePaint);
    // 右上角
    path.reset();
    path.moveTo(insetBounds.right - length, insetBounds.top);
    path.lineTo(insetBounds.right - radius, insetBounds.top);
    path.quadTo(
        insetBounds.right, insetBounds.top, insetBounds.right,
        insetBounds.top + radius
    );
    path.lineTo(insetBounds.right, insetBounds.top + length);
    canvas.drawPath(path, strokePaint);
    // 右下角
    path.reset();
    path.moveTo(insetBounds.right, insetBounds.bottom - length);
    path.lineTo(insetBounds.right, insetBounds.bottom - radius);
    path.quadTo(
        insetBounds.right, insetBounds.bottom, insetBounds.right -
            radius, insetBounds.bottom
    );
    path.lineTo(insetBounds.right - length, insetBounds.bottom);
    canvas.drawPath(path, strokePaint);
    // 左下角
    path.reset();
    path.moveTo(insetBounds.left + length, insetBounds.bottom);
    path.lineTo(insetBounds.left + radius, insetBounds.bottom);
    path.quadTo(
        insetBounds.left, insetBounds.bottom, insetBounds.left,
        insetBounds.bottom - radius
    );
    path.lineTo(insetBounds.left, insetBounds.bottom - length);
    canvas.drawPath(path, strokePaint);
  }

  @Override
  public void onButtonClick() {
    // Reapplies visibility and redraws, so the overlay and corner color follow the bean's current
    // state.
    updateVisibility();
    invalidate();
  }

  protected void drawHideText(Canvas canvas, float length, float radius) {
    // Only beans that are not shown get the overlay text, so in gamepad state hidden controls stay
    // visible but marked.
    if (!buttonBean.isShow()) {
      drawText(canvas, hideText, length, radius);
    }
  }

  protected void drawText(Canvas canvas, String text, float length, float radius) {
    if (textPaint == null) {
      textPaint = new Paint();
      textPaint.setAntiAlias(true);
      textPaint.setTextAlign(Paint.Align.CENTER);
    }
    textPaint.setColor(getResources().getColor(ColorResIds.white_50));
    // The translucent fill covers the whole view, not just the inset area, and is drawn before the
    // text.
    canvas.drawRoundRect(viewBounds, radius, radius, textPaint);

    textPaint.setColor(Color.WHITE);

    // The text is at least 20% of the longer inset side, e.g. 40 for a 200×100 inset, unless the
    // resource size is larger.
    float textSize = Math.max(Math.max(insetBounds.height(), insetBounds.width()) * 0.2f, this.textSize);
    textPaint.setTextSize(textSize);
    if (fontMetrics == null) {
      fontMetrics = new Paint.FontMetrics();
    }
    textPaint.getFontMetrics(fontMetrics);
    // Offset from the vertical center to the baseline: with top -30 and bottom 8 it is 19 - 8 =
    // 11, which centers the glyph box on centerY.
    float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
    canvas.drawText(text, viewBounds.centerX(), viewBounds.centerY() + baseline, textPaint);
  }

  protected float minSize;
  /**
   * 手指id
   */
  protected int pointerId = MotionEvent.INVALID_POINTER_ID;
  protected final RectF viewBounds = new RectF();
  private final RectF insetBounds = new RectF();
  private float strokeWidth;
  protected String hideText;
  protected float textSize;
  private Paint strokePaint;
  private Paint textPaint;
  private Paint.FontMetrics fontMetrics;
  private Path path;
  protected T buttonBean;

  protected void init() {
    loadResources();
    initPaint();
    updateVisibility();
  }

  protected void initPaint() {

  }

  protected void loadResources() {
    // 内边线最小2px
    minSize = getResources().getDimensionPixelOffset(Dimens.qb_px_2);
    textSize = getResources().getDimensionPixelOffset(Dimens.qb_px_12);
    hideText = getResources().getString(StringIds.emu_lib_hide);
  }

  @Override
  public BaseOperateButtonBean getOperateButtonBean() {
    return buttonBean;
  }

  public int getPointerId() {
    return pointerId;
  }

  public void onPointerDown(int pointerId, float x, float y) {
    this.pointerId = pointerId;
    invalidate();
  }

  public void onPointerMove(int pointerId, float x, float y) {
  }

  public void onPointerUp(int pointerId, float x, float y) {
    this.pointerId = MotionEvent.INVALID_POINTER_ID;
    invalidate();
  }

  public void updateVisibility() {
    if (buttonBean == null) {
      return;
    }
    // In gamepad state every control is visible so its overlay can be drawn; otherwise a control
    // needs both its show flag and the manager's screen-control request.
    if (OperateManager.getInstance().isGamePadState()) {
      setVisibility(View.VISIBLE);
    } else {
      setVisibility(buttonBean.isShow() && OperateManager.getInstance().needsScreenControls() ?
          View.VISIBLE : View.GONE);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (OperateManager.getInstance().isGamePadState()) {
      // 绘制蒙层和提示文字
      float length = Math.min(insetBounds.height(), insetBounds.width()) * 0.25f;
      float radius = length / 2;
      drawHideText(canvas, length, radius);
      drawCorners(canvas, length, radius);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Ignores the parent's measure specs and always uses the bean's pixel size.
    setMeasuredDimension(buttonBean.getWidthPx(), buttonBean.getHeightPx());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewBounds.set(0, 0, w, h);
    insetBounds.set(viewBounds);
    // Never below minSize: minSize 2, sizeRatio 1.5 and range 1 give 3, and insetting by half of
    // that keeps the strokes inside the view.
    strokeWidth =
        Math.max(minSize * buttonBean.getSizeRatio() * buttonBean.getEffectiveRangeRatio(), minSize);
    float halfStroke = strokeWidth / 2;
    insetBounds.inset(halfStroke, halfStroke);
  }
}

/*
 * On-screen button that draws a normal or pressed background bitmap and turns pointer down and up
 * into calls on OperateManager's TouchEventHandler, chosen by the type of its bean. For a
 * burst-enabled bean, pointer down starts two fixed-delay tasks on a single scheduler thread that
 * alternate press and release. Pointer up cancels them and queues a final release if the last step
 * was a press. Otherwise down and up map to one press and one release. The scheduler is created on
 * the first burst and shut down when the view leaves the window.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.CombOperateButtonBean;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.OperateManager;

import app.resource.StringIds;
import app.ui.callbacks.TouchEventHandler;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public class OperateButton extends BaseOperateView<ClickOperateButtonBean> {

    private Bitmap normalBitmap;
    private Bitmap pressBitmap;

    private final Rect destRect = new Rect();
    private final Rect srcRect = new Rect();

    private Paint paint;

    private String burstText;

    private ScheduledExecutorService executor;
    private ScheduledFuture<?> clickFuture;
    private ScheduledFuture<?> repeatFuture;

    /**
     * True between a scheduled press and its matching release; repeatPress reads it to decide
     * whether a closing release is owed.
     */
    private boolean keepPressed;
    private final Runnable pressRunnable = this::startPress;
    private final Runnable releaseRunnable = this::stopPress;

    public OperateButton(Context context, ClickOperateButtonBean buttonBean) {
        super(context, buttonBean);
        loadBitmaps();
    }

    /**
     * 取消正在执行中的连发任务
     *
     * @return true - 如果取消了任务，false - 如果没有需要取消的任务
     */
    private boolean cancelScheduled() {
        boolean hasClickFuture = false;
        if (clickFuture != null) {
            clickFuture.cancel(true);
            clickFuture = null;
            hasClickFuture = true;
        }
        if (repeatFuture != null) {
            repeatFuture.cancel(true);
            repeatFuture = null;
            hasClickFuture = true;
        }
        // Because the pool has one thread, this release runs after any step already in progress
        // and sends nothing unless a press is outstanding.
        if (executor != null && hasClickFuture) {
            executor.execute(this::repeatPress);
        }
        return hasClickFuture;
    }

    private void drawBackground(Canvas canvas) {
        // pointerId -1 selects the normal bitmap and any other value the pressed one; both are
        // drawn with srcRect, which is sized from the normal bitmap.
        Bitmap src = pointerId == -1 ? normalBitmap : pressBitmap;
        canvas.drawBitmap(src, srcRect, destRect, paint);
    }

    private void loadBitmaps() {
        if (buttonBean == null) return;

        // Each bitmap is decoded once and kept for the life of the view.
        if (normalBitmap == null) {
            normalBitmap = BitmapFactory.decodeResource(getResources(),
                    buttonBean.getNormalBgResId());
            srcRect.set(0, 0, normalBitmap.getWidth(), normalBitmap.getHeight());
        }

        if (pressBitmap == null) {
            pressBitmap = BitmapFactory.decodeResource(getResources(),
                    buttonBean.getPressBgResId());
        }
    }

    private void repeatPress() {
        if (keepPressed) {
            releaseButton(OperateManager.getInstance().getInputMode());
        }
    }

    private void startPress() {
        pressButton(OperateManager.getInstance().getInputMode());
        keepPressed = true;
    }

    private void stopPress() {
        releaseButton(OperateManager.getInstance().getInputMode());
        keepPressed = false;
    }

    private void releaseExecutor() {
        cancelScheduled();
        if (executor != null) {
            // shutdown still runs tasks already submitted, so the release queued by
            // cancelScheduled is not dropped.
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * 开始连发
     *
     * @return true - 如果连发开始了，false - 连发未启动
     */
    private boolean startBurst() {
        TouchEventHandler touchEventHandler = OperateManager.getInstance().getOperateListener();
        // Any false result here makes onPointerDown fall back to a single press.
        if (touchEventHandler == null || buttonBean == null) return false;

        if (!(buttonBean instanceof BurstOperateButtonBean)) {
            return false;
        }

        if (!((BurstOperateButtonBean) buttonBean).isBurst()) {
            return false;
        }

        // The scheduler is created lazily and reused by later bursts until the view is detached.
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
        }

        long interval = OperateManager.getInstance().getBurstPeriod();

        // Press runs at 0 and release at interval, each repeating every 2 * interval. With a 50 ms
        // period, presses fire at 0, 100 and 200 and releases at 50, 150 and 250, and the single
        // thread keeps the two from overlapping.
        clickFuture = executor.scheduleWithFixedDelay(pressRunnable, 0, interval * 2, TimeUnit.MILLISECONDS);
        repeatFuture = executor.scheduleWithFixedDelay(releaseRunnable, interval, interval * 2,
                TimeUnit.MILLISECONDS);
        return true;
    }

    @Override
    protected void drawHideText(Canvas canvas, float sc, float cy) {
        // 连发时候需要显示"连发"
        String burstSrc = !buttonBean.isShow() ? hideText : null;
        // A hidden burst button shows hideText and the burst label joined by '&'; a shown one
        // shows the burst label alone.
        if (buttonBean instanceof BurstOperateButtonBean && ((BurstOperateButtonBean) buttonBean).isBurst()) {
            if (!TextUtils.isEmpty(burstSrc)) {
                burstSrc += '&';
                burstSrc += burstText;
            } else {
                burstSrc = burstText;
            }
        }

        if (!TextUtils.isEmpty(burstSrc)) {
            drawText(canvas, burstSrc, sc, cy);
        }
    }

    @Override
    protected void initPaint() {
        super.initPaint();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void loadResources() {
        super.loadResources();
        burstText = getResources().getString(StringIds.emu_lib_burst);
    }

    @Override
    public void onPointerDown(int pointerID, float lx, float ly) {
        super.onPointerDown(pointerID, lx, ly);
        boolean hasBurst = startBurst();
        if (!hasBurst) {
            pressButton(OperateManager.getInstance().getInputMode());
        }
    }

    @Override
    public void onPointerUp(int pointerID, float upLX, float upLY) {
        super.onPointerUp(pointerID, upLX, upLY);
        // If a burst was running, cancelScheduled has already queued the closing release, so a
        // direct release is sent only when there was no burst.
        boolean burstCancelled = cancelScheduled();
        if (!burstCancelled) {
            releaseButton(OperateManager.getInstance().getInputMode());
        }
    }

    @Override
    public void updateVisibility() {
        super.updateVisibility();
        if (buttonBean == null) {
            return;
        }
        // The background bitmaps follow the bean's alpha through this paint.
        paint.setAlpha(buttonBean.getAlpha255());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the scheduler so burst tasks do not keep firing for a detached view.
        releaseExecutor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background goes first so the base class draws on top of it.
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers a bitmap-sized rectangle: w 120 with a 100 px bitmap gives dw 10 and a
        // destination from 10 to 110. A bitmap wider than the view makes dw negative, and the
        // rectangle extends past the edges.
        int dw = (w - buttonBean.getBtnBitmapWidthPX()) / 2;
        int dh = (h - buttonBean.getBtnBitmapHeightPX()) / 2;
        destRect.set(dw, dh, w - dw, h - dh);
    }

    /**
     * 将按下事件交给触摸事件处理器
     */
    public void pressButton(int virtualType) {
        TouchEventHandler touchEventHandler = OperateManager.getInstance().getOperateListener();

        if (touchEventHandler == null) {
            return;
        }

        // Combined buttons send all their sub-beans at once, one-key buttons send their operation
        // list with the bean, and any other bean is sent as itself.
        if (buttonBean instanceof CombOperateButtonBean) {
            touchEventHandler.onClickButtons(this, virtualType,
                    ((CombOperateButtonBean) buttonBean).getBurstOperateButtonBeans()
                            .toArray(new BurstOperateButtonBean[0]));
        } else if (buttonBean instanceof OneKeyOperateButtonBean) {
            List<OneKeyOperate> operates = ((OneKeyOperateButtonBean) buttonBean).getOperates();
            touchEventHandler.onOneKeyOperate(this, virtualType, (OneKeyOperateButtonBean) buttonBean, operates);
        } else if (buttonBean != null) {
            touchEventHandler.onClickButtons(this, virtualType, buttonBean);
        }
    }

    /**
     * 将抬起事件交给触摸事件处理器
     */
    public void releaseButton(int virtualType) {
        TouchEventHandler touchEventHandler = OperateManager.getInstance().getOperateListener();

        if (touchEventHandler == null) {
            return;
        }

        // Combined and plain beans get the same dispatch as in pressButton, so each press gets a
        // release of the same beans.
        if (buttonBean instanceof CombOperateButtonBean) {
            touchEventHandler.onReleaseButtons(this, virtualType, ((CombOperateButtonBean) buttonBean)
                    .getBurstOperateButtonBeans()
                    .toArray(new BurstOperateButtonBean[0]));
        } else if ((buttonBean instanceof OneKeyOperateButtonBean)) {
            // 一键操作不处理抬起
        } else if (buttonBean != null) {
            touchEventHandler.onReleaseButtons(this, virtualType, buttonBean);
        }
    }
}

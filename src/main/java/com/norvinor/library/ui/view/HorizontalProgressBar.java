/*
 * Draws a rounded download progress bar made of a border, a fill, a moving shine and a status text
 * that turns white where the fill covers it. The first usable measure creates the paints, an
 * off-screen bitmap sized to the view and a worker thread. The worker moves the shine and requests
 * a redraw every 20 ms until it is stopped or interrupted. onDraw paints the fill into the
 * off-screen bitmap and uses it as a shader for a rounded rectangle, which gives the fill the
 * corners. setProgress, setStop, finish and reset change fields that the worker thread also reads.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norvinor.ColorIds;
import com.norvinor.DrawableIds;
import com.norvinor.StyleableIds;
import com.norvinor.library.util.DisplayUtils;

public class HorizontalProgressBar extends View implements Runnable {

    private Bitmap bufferBitmap;//缓冲Bitmap
    private int radius;//矩形圆角
    private Canvas bufferCanvas;//用来制作BitmapShader的Canvas
    BitmapShader bufferShader;//渲染器
    /**
     * Progress is a fraction of this value, so 40 of 100 fills 40% of the width.
     */
    private float maxProgress = 100.0f;//最大进度
    private float progress;//当前进度
    private int textSize;//Text文字大小
    private int loadingColor;//正在下载颜色
    private int stopColor;//暂停颜色
    private int borderWidth;//边框宽度
    private Paint borderPaint;//边框笔
    private Paint textPaint;//文字笔
    private Paint fillPaint;//填充笔
    private String progressText;//进度文字
    private int currentColor;//进度条当前颜色（包括填充颜色和字体颜色）
    private Rect textBounds;//测量的文字
    private RectF progressRect;
    private Thread worker;
    private boolean stopped;//是否暂停
    private boolean finished;//是否完成
    /**
     * Chooses between the downloading and unpacking labels; set by setProgressWithMode.
     */
    private boolean downloading = true;//是否下载
    private Bitmap flickerBitmap;
    /**
     * Left x of the shine bitmap in the buffer. It starts one bitmap width left of 0, so the shine
     * enters from beyond the left edge.
     */
    private float flickerOffset;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * Height in dp used whenever the parent passes an AT_MOST height.
     */
    private int maxHeight = 35;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Each value falls back to a default when its attribute is absent: 14 dp text, 3 dp
        // corners, a 1 dp border and the text_title_normal colour for both states. Dimensions are
        // cast to int, dropping fractions of a pixel.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.HorizontalProgressBar);
        try {
            textSize = (int) typedArray.getDimension(StyleableIds.HorizontalProgressBar_textSize, DisplayUtils.dp2px(14));
            loadingColor = typedArray.getColor(StyleableIds.HorizontalProgressBar_loadingColor, ContextCompat.getColor(getContext(), ColorIds.text_title_normal));
            stopColor = typedArray.getColor(StyleableIds.HorizontalProgressBar_stopColor, ContextCompat.getColor(getContext(), ColorIds.text_title_normal));
            radius = (int) typedArray.getDimension(StyleableIds.HorizontalProgressBar_radius, DisplayUtils.dp2px(3));
            borderWidth = (int) typedArray.getDimension(StyleableIds.HorizontalProgressBar_borderWidth, DisplayUtils.dp2px(1));
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightMode) {
            // AT_MOST is replaced by the fixed maxHeight even when the parent allows more; exact
            // and unspecified heights are kept.
            case MeasureSpec.AT_MOST: {
                viewHeight = DisplayUtils.dp2px(maxHeight);
                break;
            }
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        setMeasuredDimension(viewWidth, viewHeight);

        // Paints, the buffer and the worker thread are created once, on the first measure that is
        // larger than the border, sized to that measure.
        if (bufferBitmap == null && viewWidth > borderWidth && viewHeight > borderWidth) {
            initPaints();
        }
    }

    private void initBuffer() {
        // The buffer is borderWidth smaller than the view in each dimension and is sized only when
        // it is built.
        this.bufferBitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
        this.bufferCanvas = new Canvas(bufferBitmap);
        worker = new Thread(this);
        worker.start();
    }

    private void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();
        // Inset by borderWidth on every side, so the border stroke and the fill share the same
        // rounded rectangle.
        progressRect = new RectF(borderWidth, borderWidth, getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);
        if (stopped) {
            currentColor = stopColor;
        } else {
            currentColor = loadingColor;
        }

        flickerBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.flicker);
        flickerOffset = -flickerBitmap.getWidth();

        initBuffer();
    }

    private void drawBorder(Canvas canvas) {
        borderPaint.setColor(currentColor);
        canvas.drawRoundRect(progressRect, radius, radius, borderPaint);
    }

    private void drawFill(Canvas canvas) {
        fillPaint.setColor(currentColor);
        float mbPro = progress / maxProgress;
        // The fill width uses the full measured width; for example, 40 of 100 on a 300 px view
        // fills 120 px.
        float fillWidth = mbPro * getMeasuredWidth();
        //绘制填充背景
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bufferCanvas.save();
        bufferCanvas.clipRect(0f, 0f, fillWidth, getMeasuredHeight());
        bufferCanvas.drawColor(currentColor);
        bufferCanvas.restore();
        //绘制填充时的闪烁动画
        if (!stopped) {
            // SRC_ATOP draws the shine only over pixels already filled, so it never shows beyond
            // the fill edge.
            fillPaint.setXfermode(xfermode);
            bufferCanvas.drawBitmap(flickerBitmap, flickerOffset, 0, fillPaint);
            fillPaint.setXfermode(null);
        }
        //把绘制的结果作为图层渲染
        bufferShader = new BitmapShader(bufferBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // Because the buffer is used as a clamped shader, drawing the rounded rectangle with it
        // clips the square fill to the rounded corners.
        fillPaint.setShader(bufferShader);
        canvas.drawRoundRect(progressRect, radius, radius, fillPaint);
    }

    private String getProgressText() {
        // Finished is checked before stopped, because finish also stops the bar.
        if (finished) {
            return "下载完成";
        }

        if (stopped) {
            return "继续";
        }

        // For example, downloading at 12.5 gives the downloading label followed by 12.50%.
        return (downloading ? "下载中" : "解压中") + String.format("%.2f", progress) + "%";
    }

    private void drawProgressText(Canvas canvas) {
        textPaint.setColor(currentColor);
        progressText = getProgressText();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        int textWidth = textBounds.width();
        // Halving by shift centres the text; a 300 px view and 100 px of text give x = 100.
        float x = (getMeasuredWidth() - textWidth) >> 1;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Shifts the baseline so the text box is centred on the middle line. For example, top -30
        // and bottom 8 give 11, so y is height/2 + 11.
        float baseY = (-bottom + (bottom - top) / 2);//文字y坐标
        float y = (getMeasuredHeight() >> 1) + baseY;
        canvas.drawText(progressText, x, y, textPaint);
    }

    private void drawOverlayText(Canvas canvas) {
        // Reuses the textBounds and progressText that drawProgressText left behind, so it must run
        // after it in onDraw.
        int textWidth = textBounds.width();
        float x = (getMeasuredWidth() - textWidth) >> 1;
        float right = progress / maxProgress * getMeasuredWidth();
        // Runs only once the fill edge passes the start of the text. The clip then shows the white
        // text up to the fill edge, at most 1.1 text widths from x.
        if (right > x) {
            textPaint.setColor(Color.WHITE);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            float baseY = (-bottom + (bottom - top) / 2);//文字y坐标
            float y = (getMeasuredHeight() >> 1) + baseY;
            canvas.save();
            canvas.clipRect(x, 0, Math.min(right, x + textWidth * 1.1f), getMeasuredHeight());
            canvas.drawText(progressText, x, y, textPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first usable measure has built the buffer and paints.
        if (bufferBitmap == null) {
            return;
        }

        // The order matters: the border, then the fill over it, then the coloured text, then its
        // white part on top.
        drawBorder(canvas);
        drawFill(canvas);
        drawProgressText(canvas);
        drawOverlayText(canvas);
    }

    @Override
    public void run() {
        // Runs on the worker thread, so it redraws through postInvalidate, since invalidate must
        // be called on the UI thread.
        int flickerWidth = flickerBitmap.getWidth();
        int offset = DisplayUtils.dp2px(5);

        try {
            while (!stopped && !Thread.currentThread().isInterrupted()) {
                flickerOffset += offset;

                float right = progress / maxProgress * getMeasuredWidth();
                // Once the shine reaches the fill edge, it jumps back to the left; with 120 px
                // filled, it restarts after passing 120.
                if (flickerOffset >= right) {
                    flickerOffset = -flickerWidth;
                }

                postInvalidate();
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping interrupts the current worker. Resuming starts a new Thread when none is running,
     * because a finished Thread cannot be started again.
     */
    public void setStop(boolean stop) {
        this.stopped = stop;

        if (stop) {
            currentColor = stopColor;
            if (worker != null) {
                worker.interrupt();
                worker = null;
            }
        } else {
            currentColor = loadingColor;
            // A bar that has never been measured has no buffer, so no worker starts here;
            // initBuffer starts one after the first usable measure.
            if (worker == null && bufferBitmap != null) {
                worker = new Thread(this);
                worker.start();
            }
        }

        invalidate();
    }

    public void reset() {
        // Stops the old worker first. If the bar has been measured, initBuffer then allocates a
        // new buffer and starts a fresh worker.
        setStop(true);
        progress = 0;
        finished = false;
        stopped = false;
        currentColor = loadingColor;
        progressText = "";
        if (flickerBitmap != null) {
            flickerOffset = -flickerBitmap.getWidth();
            initBuffer();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the worker on reattach when the bar is running and already built.
        if (!stopped && bufferBitmap != null && worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the worker so it does not keep posting redraws while the view is detached.
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        super.onDetachedFromWindow();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Updates are ignored while the bar is stopped or finished. A value at or above
        // maxProgress is clamped, so 120 becomes 100, and it finishes the bar.
        if (!stopped) {
            if (progress < maxProgress) {
                this.progress = progress;
            } else {
                this.progress = maxProgress;
                finish();
            }
            invalidate();
        }
    }

    public void setProgressWithMode(float progress, boolean downloading) {
        // The mode is stored even while stopped, so it applies to the label once updates resume.
        this.downloading = downloading;
        if (!stopped) {
            if (progress < maxProgress) {
                this.progress = progress;
            } else {
                this.progress = maxProgress;
                finish();
            }
            invalidate();
        }
    }

    public void finish() {
        // Setting finished before stopping makes the label read as complete; stopping then ends
        // the worker and switches to stopColor.
        finished = true;
        setStop(true);
    }
}

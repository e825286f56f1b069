package com.norvinor.library.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下载按钮：文字居中，背后按进度填充。状态 1 为下载中（按进度填充），3 为完成（填满），其余不填充。
 */
public class DownloadProgressButton extends TextView {
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state;
    /**
     * 0 到 100
     */
    private float progress;

    public DownloadProgressButton(Context context) {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        progressPaint.setColor(0x664987C6);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    /**
     * 例如 ("下载中", 42.5f) 显示 "下载中 42%"
     */
    public void setProgressText(String text, float progress) {
        setProgress(progress);
        setCurrentText(text + " " + (int) this.progress + "%");
    }

    public void setCurrentText(String text) {
        setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float fraction = state == 3 ? 1f : state == 1 ? progress / 100f : 0f;
        if (fraction > 0f) {
            canvas.drawRect(0, 0, getWidth() * fraction, getHeight(), progressPaint);
        }
        super.onDraw(canvas);
    }
}

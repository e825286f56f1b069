/*
 * Square image button that shows a CheckOperateButtonBean's normal background. While the bean is
 * checked, it also paints a tick bitmap scaled into its lower-right quarter. setOperateButtonBean
 * must be called before the first draw, because onDraw reads the bean.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvinor.DrawableIds;
import com.norvinor.library.bean.CheckOperateButtonBean;

@SuppressLint("ViewConstructor")
public class CheckOperateButton extends AppCompatImageView {
    private CheckOperateButtonBean bean;
    private Bitmap tickBitmap;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    public CheckOperateButton(Context context) {
        super(context);
        loadTickBitmap();
    }

    private void loadTickBitmap() {
        tickBitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.tick);
        dstRect.set(0, 0, tickBitmap.getWidth(), tickBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bean.isChecked()) {
            // The whole tick bitmap is scaled into the quarter running from the centre to the
            // bottom-right corner, e.g. (60,60)-(120,120) on a 120 px button.
            srcRect.set(getWidth() / 2, getHeight() / 2, getWidth(), getHeight());
            canvas.drawBitmap(tickBitmap, dstRect, srcRect, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height copies the width spec and the height spec is ignored, so a width of 120 gives
        // a 120 by 120 view.
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(viewWidth, viewWidth);
    }

    public void setOperateButtonBean(CheckOperateButtonBean bean) {
        this.bean = bean;
        setImageResource(bean.getNormalBgResId());
    }
}

/*
 * Square image cell used by the one-key input grid. bindOperate shows the key's drawable, looked
 * up through OperateManager, and in advanced mode a short down or up label that onDraw paints in
 * the bottom-right corner over the image.
 */
package com.norvinor.library.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.OperateManager;

import app.settings.DeviceUtils;

import app.resource.ColorResIds;
import app.resource.Dimens;
import app.resource.StringIds;

@SuppressLint("ViewConstructor")
public class OneKeyOperateButton extends SquareImageView {
    private String text;
    private Paint textPaint;

    private int textPadding;

    public OneKeyOperateButton(Context context) {
        super(context);
    }

    public void bindOperate(OneKeyOperate operate, boolean advancedMode) {
        // A null operate empties the cell, clearing both the label and the image.
        if (operate == null) {
            this.text = null;
            setImageDrawable(null);
        } else {
            if (advancedMode) {
                // DOWN and UP set a label and SEND clears it; any other action leaves the previous
                // label in place.
                switch (operate.getAction()) {
                    case DOWN:
                        text = getResources().getString(
                                StringIds.emu_lib_one_key_action_down_short);
                        break;
                    case UP:
                        text = getResources().getString(StringIds.emu_lib_one_key_action_up_short);
                        break;
                    case SEND:
                        this.text = null;
                        break;
                    default:
                        break;
                }
            } else {
                this.text = null;
            }
            setImage(operate.getKeyId());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            // The paint and the padding are created on the first draw that has a label and are
            // reused afterwards.
            if (textPaint == null) {
                textPaint = new TextPaint();
                textPaint.setColor(getResources().getColor(ColorResIds.color_8095AA));
                textPaint.setTextSize(getResources().getDimensionPixelOffset(
                        Dimens.qb_px_12));
                textPaint.setAntiAlias(true);
                textPadding = DeviceUtils.dpToPx(4.0F);
            }
            float textWidth = textPaint.measureText(text);
            // Right-aligns the label with half the padding on the right and puts its baseline one
            // padding above the bottom. For example, width 100, label width 20 and padding 8 give
            // x 76 and a baseline at height minus 8.
            float tx = getWidth() - textWidth - (textPadding >> 1);
            float ty = getHeight() - textPadding;
            canvas.drawText(text, tx, ty, textPaint);
        }
    }

    public void setImage(String keyId) {
        int resId = OperateManager.getInstance().getButtonDrawableRes(keyId);
        // -1 means the key has no drawable, and the current image is then left unchanged.
        if (resId != -1) {
            setImageResource(resId);
        }
    }
}

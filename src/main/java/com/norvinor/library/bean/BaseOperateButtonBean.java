/*
 * Serializable state of an on-screen control button: a string id, an x/y position, a base size in
 * dp, and ratios for drawn size, touch range and opacity. Pixel sizes are not stored. Each call
 * derives them through DeviceUtils.dpToPx from the dp base times the current ratios, so a ratio
 * change affects every later size read. equals and hashCode use only id. fastjson leaves out the
 * selected flag and the derived 0–255 alpha.
 */
package com.norvinor.library.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import app.settings.DeviceUtils;

public abstract class BaseOperateButtonBean implements Serializable {
    /**
     * Bounds and defaults for the three adjustable ratios. The setters below store any value
     * without clamping, so keeping values inside these ranges is up to callers.
     */
    public static final float MIN_SIZE_RATIO = 0.50f;
    public static final float MAX_SIZE_RATIO = 1.5f;
    public static final float MIN_EFFECTIVE_RANGE_RATIO = 1.0f;
    public static final float MAX_EFFECTIVE_RANGE_RATIO = 1.5f;
    public static final float MIN_ALPHA = 0.2f;
    public static final float MAX_ALPHA = 1.0f;
    public static final float DEFAULT_ALPHA = MAX_ALPHA;
    public static final float DEFAULT_SIZE_RATIO = 1.0f;
    public static final float DEFAULT_EFFECTIVE_RANGE_RATIO = 1.0f;
    /**
     * Sole key for equals and hashCode, so it must be set before a bean is compared or placed in a
     * hashed collection.
     */
    private String id;
    private int x;
    private int y;
    private int defaultWidthDp;
    private int defaultHeightDp;
    private float sizeRatio = DEFAULT_SIZE_RATIO;
    private float effectiveRangeRatio = DEFAULT_EFFECTIVE_RANGE_RATIO;
    private float alpha = DEFAULT_ALPHA;
    private boolean show = true;
    /**
     * Excluded from JSON, so a reloaded button always starts unselected.
     */
    @JSONField(serialize = false)
    private boolean selected = false;
    private boolean isBaseButton;

    public BaseOperateButtonBean() {

    }

    /**
     * Compares by id alone: another button with the same id, or a String equal to the id, counts
     * as equal. Position, size and ratios play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BaseOperateButtonBean) {
            return id.equals(((BaseOperateButtonBean) obj).id);
        } else if (obj instanceof String) {
            return id.equals(obj);
        }
        return false;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Maps alpha in 0..1 to 0..255 by truncation: the minimum 0.2 gives 51 and 1.0 gives 255.
     * Excluded from JSON because it is derived from alpha.
     */
    @JSONField(serialize = false)
    public int getAlpha255() {
        return (int) (alpha * 255);
    }

    /**
     * Bitmap size uses sizeRatio only, not effectiveRangeRatio: a 55 dp button at ratio 1.5 is
     * drawn from 82.5 dp before conversion.
     */
    public int getBtnBitmapHeightPX() {
        return (DeviceUtils.dpToPx(defaultHeightDp * sizeRatio));
    }

    public int getBtnBitmapWidthPX() {
        return (DeviceUtils.dpToPx(defaultWidthDp * sizeRatio));
    }

    /**
     * Height with targetSizeRatio added to one of the two ratios. When straight, it is added to
     * sizeRatio and the sum is scaled by effectiveRangeRatio; otherwise the roles swap. Example:
     * 30 dp, sizeRatio 1.0, range 1.2, target 0.1, straight gives 30 × 1.1 × 1.2 = 39.6 dp before
     * dpToPx.
     */
    public int getChangedHeightPx(boolean straight, float targetSizeRatio) {
        float ratio1 = straight ? sizeRatio : effectiveRangeRatio;
        float ratio2 = straight ? effectiveRangeRatio : sizeRatio;
        return DeviceUtils.dpToPx(defaultHeightDp * (ratio1 + targetSizeRatio) * ratio2);
    }

    /**
     * Same rule as getChangedHeightPx, applied to the default width.
     */
    public int getChangedWidthPx(boolean straight, float targetSizeRatio) {
        float ratio1 = straight ? sizeRatio : effectiveRangeRatio;
        float ratio2 = straight ? effectiveRangeRatio : sizeRatio;
        return DeviceUtils.dpToPx(defaultWidthDp * (ratio1 + targetSizeRatio) * ratio2);
    }

    /**
     * 无论何种状态按钮原始高度
     */
    public int getDefaultHeightDp() {
        return defaultHeightDp;
    }

    /**
     * 无论何种状态按钮原始宽度
     */
    public int getDefaultWidthDp() {
        return defaultWidthDp;
    }

    public float getEffectiveRangeRatio() {
        return effectiveRangeRatio;
    }

    /**
     * Touch-area height: base dp × sizeRatio × effectiveRangeRatio. At both maximums a 30 dp
     * button gives 30 × 1.5 × 1.5 = 67.5 dp.
     */
    public int getHeightPx() {
        return DeviceUtils.dpToPx(defaultHeightDp * sizeRatio * effectiveRangeRatio);
    }

    public String getId() {
        return id;
    }

    public float getSizeRatio() {
        return sizeRatio;
    }

    /**
     * Width counterpart of getHeightPx, using the same two ratios.
     */
    public int getWidthPx() {
        return DeviceUtils.dpToPx(defaultWidthDp * sizeRatio * effectiveRangeRatio);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public boolean isBaseButton() {
        return isBaseButton;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShow() {
        return show;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setBaseButton(boolean baseButton) {
        isBaseButton = baseButton;
    }

    public void setDefaultHeightDp(int defaultHeightDp) {
        this.defaultHeightDp = defaultHeightDp;
    }

    public void setDefaultWidthDp(int defaultWidthDp) {
        this.defaultWidthDp = defaultWidthDp;
    }

    public void setEffectiveRangeRatio(float effectiveRangeRatio) {
        this.effectiveRangeRatio = effectiveRangeRatio;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setSizeRatio(float sizeRatio) {
        this.sizeRatio = sizeRatio;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Ratios, alpha and show keep their field defaults: both ratios 1.0, alpha 1.0, and shown.
     */
    public BaseOperateButtonBean(String id, int x, int y, int defaultWidthDp, int defaultHeightDp, boolean isBaseButton) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.defaultWidthDp = defaultWidthDp;
        this.defaultHeightDp = defaultHeightDp;
        this.isBaseButton = isBaseButton;
    }
}

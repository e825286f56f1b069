/*
 * Tap button drawn from two drawable resource ids, one for the normal state and one while pressed.
 * The five-argument constructor gives it a 60×30 dp base size and marks it as not a base button.
 * Subclasses may change both afterwards, as BurstOperateButtonBean does.
 */
package com.norvinor.library.bean;

public class ClickOperateButtonBean extends BaseOperateButtonBean {
    public static final int DEFAULT_WIDTH_DP = 60;
    public static final int DEFAULT_HEIGHT_DP = 30;
    private int normalBgResId;
    private int pressBgResId;

    public ClickOperateButtonBean() {

    }

    public int getNormalBgResId() {
        return normalBgResId;
    }

    public int getPressBgResId() {
        return pressBgResId;
    }

    public void setNormalBgResId(int normalBgResId) {
        this.normalBgResId = normalBgResId;
    }

    public void setPressBgResId(int pressBgResId) {
        this.pressBgResId = pressBgResId;
    }

    public ClickOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId) {
        super(id, x, y, DEFAULT_WIDTH_DP, DEFAULT_HEIGHT_DP, false);
        this.normalBgResId = normalBgResId;
        this.pressBgResId = pressBgResId;
    }
}

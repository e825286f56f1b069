/*
 * Click button with an added burst flag. The full constructor marks it a base button and replaces
 * the click default of 60×30 dp with a 55 dp square.
 */
package com.norvinor.library.bean;

public class BurstOperateButtonBean extends ClickOperateButtonBean {
    public static final int DEFAULT_SIZE_DP = 55;
    private boolean burst;

    public BurstOperateButtonBean() {

    }

    public boolean isBurst() {
        return burst;
    }

    public void setBurst(boolean burst) {
        this.burst = burst;
    }

    public BurstOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId, boolean burst) {
        super(id, x, y, normalBgResId, pressBgResId);
        // Must come after super, because the parent constructor passes false for the base flag.
        setBaseButton(true);
        this.burst = burst;
        setDefaultWidthDp(DEFAULT_SIZE_DP);
        setDefaultHeightDp(DEFAULT_SIZE_DP);
    }
}

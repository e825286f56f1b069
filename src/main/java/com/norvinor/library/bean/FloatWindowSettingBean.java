/*
 * Plain holder that pairs a Menu entry with an icon resource id and an enabled flag; the
 * constructor sets all three and the setters can change them afterwards.
 */
package com.norvinor.library.bean;

public class FloatWindowSettingBean {

    private Menu menu;
    private int iconRes;
    private boolean enable;

    public FloatWindowSettingBean(Menu menu, int iconRes, boolean enable) {
        this.menu = menu;
        this.iconRes = iconRes;
        this.enable = enable;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Menu getMenu() {
        return menu;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }
}

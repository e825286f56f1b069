/*
 * Combination button that holds an ordered set of burst buttons and is never a base button itself.
 * Four preset kinds, F1 to F4, each map to a fixed string id and a pair of normal and pressed
 * drawables. create builds a preset, while the public constructor builds a COUSTOM button with
 * caller-supplied id and drawables. notifyBgResId reapplies preset drawables from combType and
 * leaves other types unchanged.
 */
package com.norvinor.library.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedHashSet;

import app.resource.DrawableIds;

public class CombOperateButtonBean extends BurstOperateButtonBean {
    public static final String ID_F1 = "f1";
    public static final String ID_F2 = "f2";
    public static final String ID_F3 = "f3";
    public static final String ID_F4 = "f4";
    /**
     * combType values; COUSTOM marks a button not built from a preset.
     */
    public static final int F1 = 1001;
    public static final int F2 = 1002;
    public static final int F3 = 1003;
    public static final int F4 = 1004;
    public static final int COUSTOM = 9999;
    private int combType;
    /**
     * Keeps insertion order. Because of the parent's id-based equals and hashCode, it holds at
     * most one button per id.
     */
    private LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans;

    public CombOperateButtonBean() {

    }

    /**
     * Returns {normal, pressed} for F1 to F4, and null for any other type, including COUSTOM.
     */
    private static int[] bgResId(@CombinedType int comtype) {
        switch (comtype) {
            case F1:
                return new int[]{DrawableIds.emu_lib_button_f1, DrawableIds.emu_lib_button_f1_press};
            case F2:
                return new int[]{DrawableIds.emu_lib_button_f2, DrawableIds.emu_lib_button_f2_press};
            case F3:
                return new int[]{DrawableIds.emu_lib_button_f3, DrawableIds.emu_lib_button_f3_press};
            case F4:
                return new int[]{DrawableIds.emu_lib_button_f4, DrawableIds.emu_lib_button_f4_press};
            default:
                return null;
        }
    }

    public static CombOperateButtonBean create(@CombinedType int comtype, int x, int y, LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        String id;
        // Any type other than F2 to F4 gets the f1 id.
        switch (comtype) {
            case F1:
                id = ID_F1;
                break;
            case F2:
                id = ID_F2;
                break;
            case F3:
                id = ID_F3;
                break;
            case F4:
                id = ID_F4;
                break;
            default:
                id = ID_F1;
                break;
        }
        int[] bgResId = bgResId(comtype);
        int normalBgResId = bgResId[0];
        int pressBgResId = bgResId[1];
        return new CombOperateButtonBean(comtype, id, x, y, normalBgResId, pressBgResId, burstOperateButtonBeans);
    }

    public static void notifyBgResId(CombOperateButtonBean button) {
        // Reads the current combType, so call it after setCombType. A null pair leaves the
        // existing drawables in place.
        int[] bgResId = bgResId(button.combType);
        if (bgResId == null) {
            return;
        }
        int normalBgResId = bgResId[0];
        int pressBgResId = bgResId[1];
        button.setNormalBgResId(normalBgResId);
        button.setPressBgResId(pressBgResId);
    }

    public LinkedHashSet<BurstOperateButtonBean> getBurstOperateButtonBeans() {
        return burstOperateButtonBeans;
    }

    public @CombinedType
    int getCombType() {
        return combType;
    }

    /**
     * 判断Combation按钮是否有效，如果无连发按钮在里面，则认为无效。
     */
    public boolean isActive() {
        // Active only while the set holds at least one burst button; an empty set gives false.
        return burstOperateButtonBeans.size() > 0;
    }

    public void setBurstOperateButtonBeans(LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        this.burstOperateButtonBeans = burstOperateButtonBeans;
    }

    public void setCombType(@CombinedType int combType) {
        this.combType = combType;
    }

    public CombOperateButtonBean(String id, int x, int y, int normalBgResId, int pressBgResId, boolean burst, LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        super(id, x, y, normalBgResId, pressBgResId, burst);
        this.burstOperateButtonBeans = burstOperateButtonBeans;
        // The parent constructor marks the button as a base button, so this reset to false must
        // follow super.
        setBaseButton(false);
        // Always COUSTOM, even when the id matches a preset, so notifyBgResId never changes this
        // button's drawables.
        this.combType = COUSTOM;
    }

    /**
     * Preset path used by create; the burst flag is always false here.
     */
    private CombOperateButtonBean(@CombinedType int combType, String id, int x, int y, int normalBgResId, int pressBgResId, LinkedHashSet<BurstOperateButtonBean> burstOperateButtonBeans) {
        super(id, x, y, normalBgResId, pressBgResId, false);
        setBaseButton(false);
        this.burstOperateButtonBeans = burstOperateButtonBeans;
        this.combType = combType;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CombinedType {
    }
}

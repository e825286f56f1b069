/*
 * Describes a one-key operate button of type C1 to C4 that carries a list of OneKeyOperate
 * actions, an interval level and an advanced-mode flag. The factory create maps the type to both
 * the button id and its normal and pressed backgrounds. The private constructor fixes the default
 * size at 55 by 55 dp. Changing the type afterwards with setOneKeyType leaves the backgrounds
 * stale until notifyBgResId is called.
 */
package com.norvinor.library.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import app.resource.DrawableIds;

public class OneKeyOperateButtonBean extends ClickOperateButtonBean {

  public static final int C1 = 2001;
  public static final int C2 = 2002;
  public static final int C3 = 2003;
  public static final int C4 = 2004;
  public static final String ID_C1 = "c1";
  public static final String ID_C2 = "c2";
  public static final String ID_C3 = "c3";
  public static final String ID_C4 = "c4";

  public static final int INTERVAL_SHORT = 1;
  public static final int INTERVAL_MIDDLE = 2;
  public static final int INTERVAL_LONG = 3;

  /**
   * Kept only in source and has no members; it marks the ints that hold one of C1 to C4.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface OneKeyType {
  }

  @OneKeyType
  private int oneKeyType;
  private boolean advancedMode;
  private List<OneKeyOperate> operates;
  private int interval = INTERVAL_MIDDLE;

  /**
   * Leaves operates null, oneKeyType 0 and interval at INTERVAL_MIDDLE. A type of 0 matches no C
   * constant, so bgResId would give this button the C1 backgrounds.
   */
  public OneKeyOperateButtonBean() {
  }

  /**
   * Returns a two-element array with the normal background first and the pressed one second. Any
   * value other than C2, C3 or C4 falls back to the C1 pair.
   */
  private static int[] bgResId(int oneKeyType) {
    int normalBgResId;
    int pressBgResId;
    switch (oneKeyType) {
      case C1:
        normalBgResId = DrawableIds.emu_lib_button_c1;
        pressBgResId = DrawableIds.emu_lib_button_c1_press;
        break;
      case C2:
        normalBgResId = DrawableIds.emu_lib_button_c2;
        pressBgResId = DrawableIds.emu_lib_button_c2_press;
        break;
      case C3:
        normalBgResId = DrawableIds.emu_lib_button_c3;
        pressBgResId = DrawableIds.emu_lib_button_c3_press;
        break;
      case C4:
        normalBgResId = DrawableIds.emu_lib_button_c4;
        pressBgResId = DrawableIds.emu_lib_button_c4_press;
        break;
      default:
        normalBgResId = DrawableIds.emu_lib_button_c1;
        pressBgResId = DrawableIds.emu_lib_button_c1_press;
        break;
    }
    return new int[]{normalBgResId, pressBgResId};
  }

  public static OneKeyOperateButtonBean create(int oneKeyType, int x, int y, List<OneKeyOperate> operates) {
    int[] bgResIds = bgResId(oneKeyType);
    int normalBgResId = bgResIds[0];
    int pressBgResId = bgResIds[1];
    // As with the backgrounds, an unknown type falls back to C1, so create(0, ...) yields id "c1"
    // with C1 drawables while oneKeyType still stores 0.
    String id;
    switch (oneKeyType) {
      case C1:
        id = ID_C1;
        break;
      case C2:
        id = ID_C2;
        break;
      case C3:
        id = ID_C3;
        break;
      case C4:
        id = ID_C4;
        break;
      default:
        id = ID_C1;
        break;
    }
    return new OneKeyOperateButtonBean(oneKeyType, id, x, y, normalBgResId, pressBgResId, operates);
  }

  /**
   * 修正一键操作按钮的背景（当一键操作类型发生变化时，背景亦需要按照新的类型变化）
   */
  public static void notifyBgResId(OneKeyOperateButtonBean oneKeyOperateButtonBean) {
    int[] bgResIds = bgResId(oneKeyOperateButtonBean.oneKeyType);
    int normalBgResId = bgResIds[0];
    int pressBgResId = bgResIds[1];
    oneKeyOperateButtonBean.setNormalBgResId(normalBgResId);
    oneKeyOperateButtonBean.setPressBgResId(pressBgResId);
  }

  public int getInterval() {
    return interval;
  }

  @OneKeyType
  public int getOneKeyType() {
    return oneKeyType;
  }

  public List<OneKeyOperate> getOperates() {
    return operates;
  }

  /**
   * Active means the list holds at least one operate; size() is called directly, so operates must
   * be set first.
   */
  public boolean isActive() {
    return operates.size() > 0;
  }

  public boolean isAdvancedMode() {
    return advancedMode;
  }

  public void setAdvancedMode(boolean advancedMode) {
    this.advancedMode = advancedMode;
  }

  public void setInterval(int interval) {
    this.interval = interval;
  }

  public void setOneKeyType(@OneKeyType int oneKeyType) {
    this.oneKeyType = oneKeyType;
  }

  public void setOperates(List<OneKeyOperate> operates) {
    this.operates = operates;
  }

  private OneKeyOperateButtonBean(int oneKeyType, String name, int x, int y, int normalBgResId,
                                  int pressBgResId, List<OneKeyOperate> operates) {
    super(name, x, y, normalBgResId, pressBgResId);
    setDefaultWidthDp(55);
    setDefaultHeightDp(55);
    setBaseButton(false);
    this.operates = operates;
    this.oneKeyType = oneKeyType;
    this.advancedMode = false;
    this.interval = INTERVAL_MIDDLE;
  }
}

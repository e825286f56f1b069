/*
 * Holds the on-screen control configuration for a game: normal and selected button colours, a
 * burst period, a player count, gamepad key maps, and landscape and portrait sets of virtual
 * buttons. The nested Builder gathers the settings. build() assembles each orientation's set in
 * getProcessedSet and passes both to the private constructor, which stores deep copies as the
 * backup sets. A portrait set exists only when portrait buttons were given.
 */
package com.norvinor.library.bean;

import android.graphics.Color;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import app.settings.FileUtils;

//用来封装模拟器中游戏界面中的操作配置
//包括连发起始时间间隔、虚拟按键列表、虚拟按键颜色等。
public class OperateConfig {

  private final long burstPeriod; //连发功能中的基准时间间隔

  private LinkedHashSet<BaseOperateButtonBean> operateButtons; //虚拟按键列表

  private int operateButtonLocNormalColor; //虚拟按键颜色（正常状态）

  private int operateButtonLocSelectedColor; //虚拟按键颜色（选中状态）

  private LinkedHashSet<BaseOperateButtonBean> backupLandscapeButtons; //虚拟按钮横屏备份

  private LinkedHashSet<BaseOperateButtonBean> backupPortraitButtons; //虚拟按钮竖屏备份

  private final HashMap<String, Integer> defaultKeyMap;

  private final int supportPlayerNum; //支持的玩家数

  private final LinkedHashMap<String, Integer> gameKeys;

  private final LinkedHashMap<String, Integer> shortcutKeys;

  private final boolean autoAddOneKeyGameKeys; //是否自动将一键操作的按键增加到按键映射

  public LinkedHashSet<BaseOperateButtonBean> getBackupLandscapeButtons() {
    return backupLandscapeButtons;
  }

  public LinkedHashSet<BaseOperateButtonBean> getBackupPortraitButtons() {
    return backupPortraitButtons;
  }

  public long getBurstPeriod() {
    return burstPeriod;
  }

  public HashMap<String, Integer> getDefaultKeyMap() {
    return defaultKeyMap;
  }

  public LinkedHashMap<String, Integer> getGameKeys() {
    return gameKeys;
  }

  public int getOperateButtonLocNormalColor() {
    return operateButtonLocNormalColor;
  }

  public int getOperateButtonLocSelectedColor() {
    return operateButtonLocSelectedColor;
  }

  public LinkedHashSet<BaseOperateButtonBean> getOperateButtons() {
    return operateButtons;
  }

  public LinkedHashMap<String, Integer> getShortcutKeys() {
    return shortcutKeys;
  }

  public int getSupportPlayerNum() {
    return supportPlayerNum;
  }

  public boolean isAutoAddOneKeyGameKeys() {
    return autoAddOneKeyGameKeys;
  }

  /**
   * This is the only writer of operateButtons; the constructor never sets it, so getOperateButtons
   * returns null before this call. The set is kept by reference.
   */
  public void setOperateButtons(LinkedHashSet<BaseOperateButtonBean> operateButtons) {
    this.operateButtons = operateButtons;
  }

  private OperateConfig(int operateButtonLocNormalColor, int operateButtonLocSelectedColor, LinkedHashSet<BaseOperateButtonBean> landscapeButtons,
                        LinkedHashSet<BaseOperateButtonBean> allPortraitButtons, long burstPeriod, int supportPlayerNum,
                        LinkedHashMap<String, Integer> gameKeys, LinkedHashMap<String, Integer> shortcutKeys, HashMap<String, Integer> defaultKeyMap,
                        boolean autoAddOneKeyGameKeys) {
    this.operateButtonLocNormalColor = operateButtonLocNormalColor;
    this.operateButtonLocSelectedColor = operateButtonLocSelectedColor;

    this.burstPeriod = burstPeriod;

    // Deep copies keep later edits to the builder's beans out of the backups. The landscape set is
    // never null here because getProcessedSet(true) always builds one.
    backupLandscapeButtons = FileUtils.deepCopy(landscapeButtons);

    // The portrait set is null when the builder had no portrait buttons, and backupPortraitButtons
    // then stays null.
    if (allPortraitButtons != null) {
      backupPortraitButtons = FileUtils.deepCopy(allPortraitButtons);
    }

    this.supportPlayerNum = supportPlayerNum;

    // The maps are kept by reference, not copied, so changes made by the caller show through the
    // getters.
    this.gameKeys = gameKeys;
    this.shortcutKeys = shortcutKeys;
    this.defaultKeyMap = defaultKeyMap;
    this.autoAddOneKeyGameKeys = autoAddOneKeyGameKeys;
  }

  public static class Builder {

    private int operateButtonLocNormalColor = Color.WHITE;

    private int operateButtonLocSelectedColor = Color.RED;

    private float landAlpha = 1; //横屏虚拟按键透明度
    private float portAlpha = 1; //竖屏虚拟按键透明度

    private float landSizeRatio = 1;  //横屏虚拟按键大小比例
    private float portSizeRatio = 1;  //竖屏虚拟按键大小比例

    private int rockerType;  //默认摇杆类型

    /**
     * Stays -1 until a setter supplies a position, and the value is handed to the default rocker
     * unchanged.
     */
    private int landRockerX = -1; //横屏摇杆x坐标
    private int landRockerY = -1; //横屏摇杆y坐标

    private int portRockerX = -1; //竖屏摇杆x坐标
    private int portRockerY = -1; //竖屏摇杆y坐标

    private float deadZoneRatio = RockerOperateButtonBean.DEFAULT_DEAD_ZONE_RATIO; //摇杆的死区大小
    private long burstPeriod = 100; //连发功能中的基准时间间隔

    private int supportPlayerNum = 1; //支持的玩家数

    /**
     * Required by the constructor; it feeds the landscape set, which is always built.
     */
    private final LinkedHashSet<ClickOperateButtonBean> landscapeButtons;

    private LinkedHashSet<ClickOperateButtonBean> portraitButtons; //不为空则代表要支持竖屏

    private LinkedHashSet<RockerOperateButtonBean> landscapeRockers; //额外的横屏摇杆（除默认的以外）

    private LinkedHashSet<RockerOperateButtonBean> portraitRockers; //额外的竖屏摇杆（除默认的以外）

    private LinkedHashMap<String, Integer> gameKeys = null; //玩家键值映射（游戏手柄）

    private LinkedHashMap<String, Integer> shortcutKeys = null; //快捷键键值映射（游戏手柄）

    private HashMap<String, Integer> defaultKeyMap = null; //默认键值映射（游戏手柄）

    private boolean autoAddOneKeyGameKeys; //是否自动将一键操作的按键添加到映射集

    /**
     * This rocker type is used for the default rocker of both orientations.
     */
    public Builder(LinkedHashSet<ClickOperateButtonBean> landscapeButtons, int rockerType) {
      this.landscapeButtons = landscapeButtons;
      this.rockerType = rockerType;
    }

    /**
     * Returns null for portrait when no portrait buttons were set. Landscape always proceeds, so
     * landscapeButtons must be non-null or addAll throws.
     */
    private LinkedHashSet<BaseOperateButtonBean> getProcessedSet(boolean isLandscape) {
      // join the keys and rockers
      if (isLandscape || portraitButtons != null) {
        float alpha;
        float sizeRatio;
        LinkedHashSet<BaseOperateButtonBean> processSet = new LinkedHashSet<>();
        // A new default rocker is created on each call and placed first, so the set order is
        // default rocker, extra rockers, then buttons. An element equal to one already added is
        // dropped by the set.
        processSet.add(new RockerOperateButtonBean(
                isLandscape ? landRockerX : portRockerX,
                isLandscape ? landRockerY : portRockerY,
                rockerType,
                deadZoneRatio
        ));
        //加入额外的横屏摇杆
        if (isLandscape && landscapeRockers != null) {
          processSet.addAll(landscapeRockers);
        }
        //加入额外的竖屏摇杆
        if (!isLandscape && portraitRockers != null) {
          processSet.addAll(portraitRockers);
        }
        //加入普通按键
        LinkedHashSet<ClickOperateButtonBean> buttons = isLandscape
                ? landscapeButtons
                : portraitButtons;
        processSet.addAll(buttons);

        //未单独设置（值为1）的按键使用横屏/竖屏的透明度和大小比例
        for (BaseOperateButtonBean button : processSet) {
          alpha = button.getAlpha();
          // The check uses exact float equality, so only a value identical to the default counts
          // as unset.
          if (alpha == BaseOperateButtonBean.DEFAULT_ALPHA) {
            button.setAlpha(isLandscape ? landAlpha : portAlpha);
          }
          sizeRatio = button.getSizeRatio();
          if (sizeRatio == BaseOperateButtonBean.DEFAULT_SIZE_RATIO) {
            button.setSizeRatio(isLandscape ? landSizeRatio : portSizeRatio);
          }
        }
        return processSet;
      }
      return null;
    }

    /**
     * 对集合中的按键的透明度相关操作
     */
    public Builder setAlpha(float alpha) {
      // Sets both orientations at once; a later setAlpha(alpha, isLandscape) can then override one
      // of them.
      this.portAlpha = this.landAlpha = alpha;
      return this;
    }

    public Builder setAlpha(float alpha, boolean isLandscape) {
      if (isLandscape) {
        this.landAlpha = alpha;
      } else {
        this.portAlpha = alpha;
      }
      return this;
    }

    public Builder setDeadZoneRatio(float deadZoneRatio) {
      this.deadZoneRatio = deadZoneRatio;
      return this;
    }

    public Builder setBurstPeriod(long burstPeriod) {
      this.burstPeriod = burstPeriod;
      return this;
    }

    /**
     * Each setGamePadMap overload writes only the fields it takes, and the others keep their
     * earlier or default values. For example, setGamePadMap(gameKeys, defaultKeyMap) leaves
     * autoAddOneKeyGameKeys false and shortcutKeys null unless they were set before.
     */
    public Builder setGamePadMap(LinkedHashMap<String, Integer> gameKeys, boolean autoAddOneKeyGameKeys, HashMap<String, Integer> defaultKeyMap) {
      this.gameKeys = gameKeys;
      this.autoAddOneKeyGameKeys = autoAddOneKeyGameKeys;
      this.defaultKeyMap = defaultKeyMap;
      return this;
    }

    public Builder setGamePadMap(LinkedHashMap<String, Integer> gameKeys, HashMap<String, Integer> defaultKeyMap) {
      this.gameKeys = gameKeys;
      this.defaultKeyMap = defaultKeyMap;
      return this;
    }

    public Builder setGamePadMap(LinkedHashMap<String, Integer> gameKeys, LinkedHashMap<String, Integer> shortcutKeys, HashMap<String, Integer> defaultKeyMap) {
      this.gameKeys = gameKeys;
      this.shortcutKeys = shortcutKeys;
      this.defaultKeyMap = defaultKeyMap;
      return this;
    }

    public Builder setGamePadMap(LinkedHashMap<String, Integer> gameKeys, boolean autoAddOneKeyGameKeys, LinkedHashMap<String, Integer> shortcutKeys, HashMap<String, Integer> defaultKeyMap) {
      this.gameKeys = gameKeys;
      this.autoAddOneKeyGameKeys = autoAddOneKeyGameKeys;
      this.shortcutKeys = shortcutKeys;
      this.defaultKeyMap = defaultKeyMap;
      return this;
    }

    /**
     * 对横屏摇杆相关操作
     */
    public Builder setLandRockerX(int landRockerX) {
      this.landRockerX = landRockerX;
      return this;
    }

    public Builder setLandRockerY(int landRockerY) {
      this.landRockerY = landRockerY;
      return this;
    }

    public Builder setLandscapeRockers(LinkedHashSet<RockerOperateButtonBean> landscapeRockers) {
      this.landscapeRockers = landscapeRockers;
      return this;
    }

    public Builder setOperateButtonLocNormalColor(int operateButtonLocNormalColor) {
      this.operateButtonLocNormalColor = operateButtonLocNormalColor;
      return this;
    }

    public Builder setOperateButtonLocSelectedColor(int operateButtonLocSelectedColor) {
      this.operateButtonLocSelectedColor = operateButtonLocSelectedColor;
      return this;
    }

    /**
     * 对竖屏摇杆相关操作
     */
    public Builder setPortRockerX(int portRockerX) {
      this.portRockerX = portRockerX;
      return this;
    }

    public Builder setPortRockerY(int portRockerY) {
      this.portRockerY = portRockerY;
      return this;
    }

    public Builder setPortraitButtons(LinkedHashSet<ClickOperateButtonBean> portraitButtons) {
      this.portraitButtons = portraitButtons;
      return this;
    }

    /**
     * 对额外的竖屏摇杆相关操作
     */
    public Builder setPortraitRockers(LinkedHashSet<RockerOperateButtonBean> portraitRockers) {
      this.portraitRockers = portraitRockers;
      return this;
    }

    /**
     * 对集合中的按键大小比例相关操作
     */
    public Builder setSizeRatio(float sizeRatio, boolean isLandscape) {
      if (isLandscape) {
        this.landSizeRatio = sizeRatio;
      } else {
        this.portSizeRatio = sizeRatio;
      }
      return this;
    }

    public Builder setSupportPlayerNum(int supportPlayerNum) {
      // Clamped to at least 1, so 0 or -3 both become 1.
      this.supportPlayerNum = Math.max(1, supportPlayerNum);
      return this;
    }

    public OperateConfig build() {
      // Arguments evaluate left to right, so the landscape set is processed before the portrait
      // one. Each build() runs getProcessedSet again and applies alpha and size to the same button
      // objects.
      return new OperateConfig(operateButtonLocNormalColor, operateButtonLocSelectedColor, getProcessedSet(true), getProcessedSet(false),
              burstPeriod, supportPlayerNum, gameKeys, shortcutKeys, defaultKeyMap, autoAddOneKeyGameKeys);
    }
  }
}

/*
 * Holds the settings of one on-screen rocker control on top of the position and size kept by
 * BaseOperateButtonBean: the rocker type, the ratio of the inner movable radius to the whole
 * rocker radius, and a dead-zone ratio. Every constructor passes false as the last superclass
 * argument, and those without width and height use DEFAULT_SIZE_DP for both. The dead-zone field
 * carries a fastjson annotation that keeps it out of serialized JSON, so only the type and inner
 * ratio are written alongside the superclass fields.
 */
package com.norvinor.library.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RockerOperateButtonBean extends BaseOperateButtonBean {
    /**
     * Values meant for rockerType. The RockerType annotation has source retention and lists no
     * values, so any int is accepted by the constructors and setRockerType.
     */
    public static final int NULL = -1;
    public static final int CLASSIC = 0;
    public static final int CROSS = 1;
    /**
     * Used as both width and height, so rockers built without explicit dimensions are square, 140
     * by 140 dp.
     */
    public static final int DEFAULT_SIZE_DP = 140;
    public static final float DEFAULT_DEAD_ZONE_RATIO = 0.1f;
    public static final float DEFAULT_INNER_ROCKER_SIZE_RATIO = 0.5f;
    /**
     * Bounds for the inner ratio; the constructor and setInnerRockerSizeRatio store the given
     * value without clamping it to them.
     */
    public static final float MIN_INNER_ROCKER_SIZE_RATIO = 0.0f;
    public static final float MAX_INNER_ROCKER_SIZE_RATIO = 1.0f;

    /**
     * Leaves rockerType at 0, which equals CLASSIC, and both ratios at their field defaults.
     */
    public RockerOperateButtonBean() {
    }

    public RockerOperateButtonBean(int x, int y, int rockerType) {
        super("rocker", x, y, DEFAULT_SIZE_DP, DEFAULT_SIZE_DP, false);
        this.rockerType = rockerType;
    }

    public RockerOperateButtonBean(int x, int y, int rockerType, float deadZoneRatio) {
        super("rocker", x, y, DEFAULT_SIZE_DP, DEFAULT_SIZE_DP, false);
        this.rockerType = rockerType;
        this.deadZoneRatio = deadZoneRatio;
    }

    public RockerOperateButtonBean(String title, int x, int y, int rockerType) {
        super(title, x, y, DEFAULT_SIZE_DP, DEFAULT_SIZE_DP, false);
        this.rockerType = rockerType;
    }

    public RockerOperateButtonBean(String title, int x, int y, int rockerType, float deadZoneRatio) {
        super(title, x, y, DEFAULT_SIZE_DP, DEFAULT_SIZE_DP, false);
        this.rockerType = rockerType;
        this.deadZoneRatio = deadZoneRatio;
    }

    public RockerOperateButtonBean(String title, int x, int y, int width, int height, int rockerType) {
        super(title, x, y, width, height, false);
        this.rockerType = rockerType;
    }

    /**
     * Only this constructor sets the inner ratio. The others keep DEFAULT_INNER_ROCKER_SIZE_RATIO.
     */
    public RockerOperateButtonBean(String title, int x, int y, int width, int height, int rockerType, float innerRockerSizeRatio) {
        super(title, x, y, width, height, false);
        this.rockerType = rockerType;
        this.mInnerRockerSizeRatio = innerRockerSizeRatio;
    }

    /**
     * 当前摇杆类型
     */
    private @RockerType
    int rockerType;
    /**
     * 摇杆内部可移动半径与摇杆整个范围半径的比值
     */
    private float mInnerRockerSizeRatio = DEFAULT_INNER_ROCKER_SIZE_RATIO;
    /**
     * 摇杆死区大小
     */
    @JSONField(serialize = false)
    private float deadZoneRatio = DEFAULT_DEAD_ZONE_RATIO;

    public float getDeadZoneRatio() {
        return deadZoneRatio;
    }

    public float getInnerRockerSizeRatio() {
        return mInnerRockerSizeRatio;
    }

    public int getRockerType() {
        return rockerType;
    }

    /**
     * The value set here is not written by fastjson serialization, so an object read back from
     * that JSON through the no-arg constructor has DEFAULT_DEAD_ZONE_RATIO again.
     */
    public void setDeadZoneRatio(float deadZoneRatio) {
        this.deadZoneRatio = deadZoneRatio;
    }

    public void setInnerRockerSizeRatio(float mInnerRockerSizeRatio) {
        this.mInnerRockerSizeRatio = mInnerRockerSizeRatio;
    }

    public void setRockerType(int rockerType) {
        this.rockerType = rockerType;
    }

    /**
     * 摇杆布局类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RockerType {

    }
}

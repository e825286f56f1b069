/*
 * Describes a slider row with a progress and a min to max range. The ForCompatMin methods shift
 * values by min when min is positive, so a slider that always starts at 0 can show the range. With
 * min 10, max 50 and progress 30, the slider gets max 40 and position 20, and position 20 maps
 * back to 30. A min of 0 or below leaves every value unshifted.
 */
package com.norvinor.library.bean.setting;

public class SeekBarSettingBean extends BaseCommonSettingBean {
    /**
     * 当前的进度值
     */
    private int progress;
    /**
     * 最小值
     */
    private int min;
    /**
     * 最大值
     */
    private int max;

    public SeekBarSettingBean(String title, int progress) {
        // The null becomes extraObject through the (String, Object, int) constructor, which also
        // fixes the range to 0..100.
        this(title, null, progress);
    }

    public int getMax() {
        return max;
    }

    /**
     * Length of the range for a zero-based slider; for min 10 and max 50 this gives 40.
     */
    public int getMaxForCompatMin() {
        if (min > 0) {
            return max - min;
        }
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * No check that progress lies in min..max; a progress below a positive min gives a negative
     * result.
     */
    public int getProgressForCompatMin() {
        if (min > 0) {
            return progress - min;
        }
        return progress;
    }

    /**
     * Inverse of getProgressForCompatMin: adds min back to a zero-based slider position, so
     * position 20 with min 10 returns 30.
     */
    public int getResultProgressForCompatMin(int progress) {
        int result = progress;
        if (min > 0) {
            result += min;
        }
        return result;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public SeekBarSettingBean(String title, Object extraObject, int progress) {
        super(title, extraObject);
        this.progress = progress;
        this.min = 0;
        this.max = 100;
    }

    /**
     * Stores the values as given without checking that min is at most max or that progress lies
     * between them.
     */
    public SeekBarSettingBean(String title, int progress, int min, int max) {
        super(title);
        this.progress = progress;
        this.min = min;
        this.max = max;
    }

    public SeekBarSettingBean(String title, Object extraObject, int progress, int min, int max) {
        super(title, extraObject);
        this.progress = progress;
        this.min = min;
        this.max = max;
    }

    public SeekBarSettingBean(String title, String summary, int progress, int min, int max) {
        super(title, summary);
        this.progress = progress;
        this.min = min;
        this.max = max;
    }

    public SeekBarSettingBean(String title, String summary, Object extraObject, int progress, int min, int max) {
        super(title, summary, extraObject);
        this.progress = progress;
        this.min = min;
        this.max = max;
    }

    @Override
    public int getItemType() {
        return 4;
    }
}

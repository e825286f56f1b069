/*
 * A Switch that can change its checked state without firing its listener: it keeps its own copy of
 * the listener, detaches the listener from the platform around a setChecked call, then attaches
 * that same copy again.
 */
package com.norvinor.library.ui.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮，可以不触发监听器地改变状态
 */
public class SwitchButton extends Switch {
    /**
     * Last listener set, kept so setCheckedNoEvent can restore it after detaching it; null when
     * none was set.
     */
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * 改变状态，不通知监听器
     */
    public void setCheckedNoEvent(boolean checked) {
        // Detached first so setChecked below fires no callback; the stored copy is put back right
        // after.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * 改变状态，不通知监听器，也不播放切换动画
     */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        setCheckedNoEvent(checked);
        // Ends the drawables' state transition at once, so the thumb shows its new place without
        // animating.
        jumpDrawablesToCurrentState();
    }
}

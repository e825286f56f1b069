/*
 * Swallows every touch while interceptTouch is set: dispatchTouchEvent reports the event as
 * handled without passing it on, so neither the children nor this layout react.
 */
package com.norvinor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchLinearLayout extends LinearLayout {
    private boolean interceptTouch;

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is read per event, so toggling it mid-gesture stops the dispatch of the
        // remaining events.
        if (interceptTouch) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }
}

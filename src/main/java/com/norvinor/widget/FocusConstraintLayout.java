/*
 * When setInterceptFocusOut(true) is set, focus navigation is trapped: focusSearch keeps the
 * current view unless the view found is a direct child.
 */
package com.norvinor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class FocusConstraintLayout extends ConstraintLayout {
    private boolean interceptFocusOut;

    public FocusConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (!interceptFocusOut)
            return super.focusSearch(focused, direction);
        View view = super.focusSearch(focused, direction);
        if (view == null)
            return focused;
        // indexOfChild sees only direct children, so a match inside a nested group also keeps
        // focus where it is.
        if (indexOfChild(view) < 0)
            return focused;
        return view;
    }

    public void setInterceptFocusOut(boolean interceptFocusOut) {
        this.interceptFocusOut = interceptFocusOut;
    }
}

/*
 * Steers D-pad focus in a linear RecyclerView and makes smooth scrolls center their target.
 * onInterceptFocusSearch turns the focused item's position into a target one step along the scroll
 * axis, or hands cross-axis moves to findNextFocusInParent. The target is then checked against the
 * stop flags and an optional FocusSearchListener. If it lies outside the visible range, the layout
 * scrolls there before deferring to LinearLayoutManager's default interception.
 * smoothScrollToPosition reuses one CenterSmoothScroller, which moves slowly enough to be followed
 * and stops with the item centered. FocusSearchListener is declared here and is also used by the
 * grid variant.
 */
package com.norvinor.library.ui.widget.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拦截焦点，并进行处理后传递给系统
 */
public class FocusFixedLinearLayoutManager extends LinearLayoutManager {
    /**
     * Created lazily on the first smoothScrollToPosition call and reused afterwards, with a new
     * target set each time.
     */
    private CenterSmoothScroller smoothScroller;
    /**
     * While false, findNextFocusInParent returns null, so cross-axis moves keep the current
     * position as the target.
     */
    private boolean interceptFocus = false;
    private FocusSearchListener focusSearchListener;
    /**
     * When true, a target below 0 returns the focused view, so focus does not leave the first
     * item.
     */
    private boolean stopAtStart = false;
    /**
     * When true, a target at or past getItemCount() keeps focus in place, checked only after the
     * listener returned null.
     */
    private boolean stopAtEnd = false;

    public FocusFixedLinearLayoutManager(Context context) {
        super(context);
    }

    public FocusFixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FocusFixedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Handles moves across the layout axis. Returns null when interceptFocus is off, so the caller
     * keeps its unchanged target. When interceptFocus is on, it never returns null. It returns
     * FocusFinder's next view inside getFocusedChild()'s parent when that parent is a RecyclerView, and
     * otherwise focused, which holds focus in place.
     */
    private View findNextFocusInParent(View focused, int direction) {
        if (interceptFocus) {
            if (getFocusedChild() != null) {
                ViewParent parent = getFocusedChild().getParent();
                if (parent instanceof RecyclerView) {
                    View focusedView = FocusFinder.getInstance().findNextFocus(((ViewGroup) parent), focused, direction);
                    if (focusedView != null) {
                        return focusedView;
                    }
                }
            }
            return focused;
        } else {
            return null;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Built from the RecyclerView's context because the scroller needs display metrics for its
        // speed.
        if (smoothScroller == null) {
            smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        }
        // The target must be set before startSmoothScroll; the same instance carries the centering
        // and speed rules into every call.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        boolean isVertical = getOrientation() == VERTICAL;
        int target;
        try {
            // If the position of focused cannot be resolved, the child of this layout holding
            // focus is used. With none, the default search runs unchanged.
            target = getPosition(focused);
        } catch (Exception e) {
            View focusedChild = getFocusedChild();
            if (focusedChild == null) {
                return super.onInterceptFocusSearch(focused, direction);
            } else {
                target = getPosition(focusedChild);
            }
        }
        // Example in a vertical list focused on position 5: UP gives 4 and DOWN gives 6. LEFT and
        // RIGHT keep 5 unless findNextFocusInParent returns a view. A horizontal list swaps the
        // roles.
        switch (direction) {
            case View.FOCUS_UP:
                if (isVertical) {
                    --target;
                    break;
                } else {
                    View view = findNextFocusInParent(focused, direction);
                    if (view != null) {
                        return view;
                    }
                    break;
                }
            case View.FOCUS_DOWN:
                if (isVertical) {
                    ++target;
                    break;
                } else {
                    View view = findNextFocusInParent(focused, direction);
                    if (view != null) {
                        return view;
                    }
                    break;
                }
            case View.FOCUS_LEFT:
                if (isVertical) {
                    View view = findNextFocusInParent(focused, direction);
                    if (view != null) {
                        return view;
                    }
                    break;
                } else {
                    --target;
                    break;
                }
            // Both branches fall to the shared break below.
            case View.FOCUS_RIGHT:
                if (isVertical) {
                    View view = findNextFocusInParent(focused, direction);
                    if (view != null) {
                        return view;
                    }
                } else {
                    ++target;
                }
                break;
        }
        // Example: position 0 moving UP in a vertical list gives -1.
        if (target < 0 && stopAtStart) {
            return focused;
        }
        // Asked before the end check, so a listener can claim a target past the last item, for
        // example to wrap to the start.
        if (focusSearchListener != null) {
            View focusedView = focusSearchListener.onFocusSearch(target, focused, direction);
            if (focusedView != null) {
                return focusedView;
            }
        }

        // Example: 6 items, focused on position 5, moving DOWN gives 6, which equals
        // getItemCount().
        if (target >= getItemCount() && stopAtEnd) {
            return focused;
        }

        // The listener is asked a second time with the same arguments when the end check did not
        // hold focus.
        if (focusSearchListener != null) {
            View focusedView = focusSearchListener.onFocusSearch(target, focused, direction);
            if (focusedView != null) {
                return focusedView;
            }
        }

        int first = findFirstVisibleItemPosition();
        int last = findLastVisibleItemPosition();
        // scrollToPosition runs only for a target outside the visible range, before the default search.
        if (target < first || target > last) {
            scrollToPosition(target);
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * Returns this for chaining.
     */
    public FocusFixedLinearLayoutManager setInterceptFocus(boolean interceptFocus) {
        this.interceptFocus = interceptFocus;
        return this;
    }

    /**
     * Passing null removes the listener, so only the stop flags and the default search remain.
     */
    public FocusFixedLinearLayoutManager setFocusSearchListener(FocusSearchListener focusSearchListener) {
        this.focusSearchListener = focusSearchListener;
        return this;
    }

    /**
     * 平滑滚动时将目标项居中
     */
    private static class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Returns the offset that moves the view's center onto the box's center, using integer
            // halves. Example: box 0 to 1000 (center 500) and view 700 to 900 (center 800) give
            // -300. The snapPreference argument is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. At 320 dpi this is 0.3125 ms per pixel, so a 1000 px scroll
            // takes about 312 ms.
            return 100f / displayMetrics.densityDpi;
        }
    }

    /**
     * Receives the computed index, which may be negative or at or past getItemCount(). Returning a view makes
     * it the focus target; returning null defers.
     */
    public interface FocusSearchListener {
        /**
         * May be called twice in one search with identical arguments, before and after the end
         * check.
         */
        View onFocusSearch(int index, View focused, int direction);
    }
}

/*
 * Steers D-pad focus in a grid RecyclerView. Moves along the scroll axis jump a whole span of
 * positions, and moves across it go through findNextFocusInParent. onInterceptFocusSearch turns
 * the focused item's position into a target index, then checks it against the stop flags and an
 * optional FocusSearchListener. If the index lies outside the visible range, it scrolls there and
 * then hands off to GridLayoutManager's default interception. interceptFocus, set by the chained
 * setter, decides whether cross-axis moves stay inside the RecyclerView or fall through to the
 * index logic.
 */
package com.norvinor.library.ui.widget.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拦截焦点，并进行处理后传递给系统
 */
public class FocusFixedGridLayoutManager extends GridLayoutManager {

    /**
     * Read only by findNextFocusInParent; while false, cross-axis moves leave the index at the
     * current position.
     */
    private boolean interceptFocus = false;
    /**
     * Uses the listener type declared in FocusFixedLinearLayoutManager and is consulted with the
     * computed index before any scroll.
     */
    private FocusFixedLinearLayoutManager.FocusSearchListener focusSearchListener;
    /**
     * When true, an index below 0 returns the focused view, so focus stays where it is.
     */
    private boolean stopAtStart = false;
    /**
     * When true, an index at or past getItemCount() keeps focus in place, but only after the
     * listener has returned null.
     */
    private boolean stopAtEnd = false;

    public FocusFixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FocusFixedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Handles moves across the layout axis. Returns null when interceptFocus is off, so the caller
     * keeps its unchanged index. When interceptFocus is on, it never returns null. It returns the
     * next view FocusFinder finds inside getFocusedChild()'s parent when that parent is a RecyclerView.
     * Otherwise it returns focused itself, which keeps focus in place.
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
    public View onInterceptFocusSearch(View focused, int direction) {
        int span = getSpanCount();
        boolean isVertical = getOrientation() == VERTICAL;
        int index;
        // If the position of focused cannot be resolved, the child of this layout that holds focus
        // is used instead. With no such child, the default search runs untouched.
        try {
            index = getPosition(focused);
        } catch (Exception e) {
            View focusedChild = getFocusedChild();
            if (focusedChild == null) {
                return super.onInterceptFocusSearch(focused, direction);
            } else {
                index = getPosition(focusedChild);
            }
        }
        // Example in a vertical grid with span 3, focused on position 7: UP gives 4 and DOWN gives
        // 10. LEFT and RIGHT keep 7 unless findNextFocusInParent supplies a view. In a horizontal
        // grid, LEFT and RIGHT step by span instead.
        switch (direction) {
            case View.FOCUS_UP:
                if (isVertical) {
                    index -= span;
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
                    index += span;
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
                    index -= span;
                    break;
                }
            // Unlike the other cases, both branches here share the break below.
            case View.FOCUS_RIGHT:
                if (isVertical) {
                    View view = findNextFocusInParent(focused, direction);
                    if (view != null) {
                        return view;
                    }
                } else {
                    index += span;
                }
                break;
        }

        // Example: position 1 in a span-3 vertical grid moving UP gives -2.
        if (index < 0 && stopAtStart) {
            return focused;
        }

        // Runs before the end check, so a listener can supply a view for an index past the last
        // item, for instance to wrap around.
        if (focusSearchListener != null) {
            View focusedView = focusSearchListener.onFocusSearch(index, focused, direction);
            if (focusedView != null) {
                return focusedView;
            }
        }

        // Example: 10 items, span 3, position 8 moving DOWN gives 11, which is at least 10.
        if (index >= getItemCount() && stopAtEnd) {
            return focused;
        }

        // Asks the listener again with the same arguments when the end check did not hold focus.
        if (focusSearchListener != null) {
            View focusedView = focusSearchListener.onFocusSearch(index, focused, direction);
            if (focusedView != null) {
                return focusedView;
            }
        }

        int first = findFirstVisibleItemPosition();
        int last = findLastVisibleItemPosition();
        // scrollToPosition is called only when the target lies outside the visible range, and always before the default
        // search runs.
        if (index < first || index > last) {
            scrollToPosition(index);
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * Returns this so calls can be chained after construction.
     */
    public FocusFixedGridLayoutManager setInterceptFocus(boolean interceptFocus) {
        this.interceptFocus = interceptFocus;
        return this;
    }
}

/*
 * Shows a row of small colored bars, one for each item in an attached RecyclerView, and draws the
 * bar of the first visible item in the checked color. setupWithRecyclerView stores the list,
 * registers a scroll listener and builds the bars from the adapter's item count. refresh rebuilds
 * them the same way, and a configuration change calls it. When scrolling settles, the listener
 * reads the first visible position and recolors the bars, while currentPosition remembers which
 * bar is lit so that a repeat position costs nothing.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.ColorIds;
import com.norvinor.StyleableIds;

public class IndicatorView extends RelativeLayout {

    /**
     * Number of bars, read from the adapter on setup and refresh; the scroll listener clamps
     * positions to it.
     */
    private int itemCount;
    private int normalColor;
    private int checkedColor;
    private int sliderWidth;
    private int sliderHeight;
    private int sliderGap;

    private RecyclerView recyclerView;
    private LinearLayout indicatorContainer;

    /**
     * Index of the bar drawn in the checked color; buildIndicators resets it to 0 and
     * highlightIndicator returns early when it already matches.
     */
    private int currentPosition;


    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // loadAttributes recycles this array after reading it, so it must not be used once that
        // call returns.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.IndicatorView);
        loadAttributes(ta);

        indicatorContainer = new LinearLayout(context);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centered horizontally so the row of bars stays in the middle whatever its total width.
        params.addRule(CENTER_HORIZONTAL);
        addView(indicatorContainer, params);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding lights the first bar again until the next idle scroll state.
        refresh();
    }

    public void setupWithRecyclerView(RecyclerView view) {
        if (view == null) {
            return;
        }

        recyclerView = view;
        // Removing first keeps the listener registered once when this is called again with the
        // same list.
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
        if (recyclerView.getAdapter() != null) {
            itemCount = recyclerView.getAdapter().getItemCount();
            // With no items the existing bars are left as they are.
            if (itemCount > 0) {
                buildIndicators();
            }
        }
    }

    public void refresh() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            itemCount = recyclerView.getAdapter().getItemCount();
            if (itemCount > 0) {
                buildIndicators();
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (IndicatorView.this.recyclerView == null)
                    return;

                // The cast requires a LinearLayoutManager, since findFirstVisibleItemPosition
                // belongs to that type.
                LinearLayoutManager lm = (LinearLayoutManager) IndicatorView.this.recyclerView.getLayoutManager();
                if (lm == null) {
                    return;
                }
                int position = lm.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition gives NO_POSITION (-1) when nothing is shown, and
                // max turns that into 0. The min then keeps the result below the bar count, so 7
                // with 5 items becomes 4.
                position = Math.max(position, 0);
                position = Math.min(position, itemCount - 1);
                highlightIndicator(position);
            }
        }
    };

    private void loadAttributes(TypedArray ta) {
        normalColor = ta.getColor(StyleableIds.IndicatorView_normal_color,
                getResources().getColor(ColorIds.indicator_normal));
        checkedColor = ta.getColor(StyleableIds.IndicatorView_checked_color,
                getResources().getColor(ColorIds.indicator_checked));
        // These fallbacks are already in pixels: 20 wide, 5 high and 10 apart.
        sliderWidth = ta.getDimensionPixelOffset(StyleableIds.IndicatorView_slider_width, 20);
        sliderHeight = ta.getDimensionPixelOffset(StyleableIds.IndicatorView_slider_height, 5);
        sliderGap = ta.getDimensionPixelOffset(StyleableIds.IndicatorView_slider_gap, 10);
        ta.recycle();
    }

    private void buildIndicators() {
        indicatorContainer.removeAllViews();
        currentPosition = 0;
        LinearLayout.LayoutParams itemPrams;
        // Each bar is a plain View of sliderWidth by sliderHeight, and bars after the first get a
        // left margin of sliderGap. So 3 bars of 20 with a gap of 10 span 20+10+20+10+20 = 80 px.
        for (int i = 0; i < itemCount; i++) {
            View indicator = new View(getContext());
            itemPrams = new LinearLayout.LayoutParams(
                    sliderWidth,
                    sliderHeight);
            if (i > 0) {
                indicator.setBackgroundColor(normalColor);
                itemPrams.setMargins(sliderGap, 0, 0, 0);
            } else {
                indicator.setBackgroundColor(checkedColor);
            }

            indicatorContainer.addView(indicator, itemPrams);
        }
    }

    private void highlightIndicator(int position) {
        final int count = indicatorContainer.getChildCount();
        // Ignores positions past the bars that exist, for example when the adapter grew without a
        // refresh.
        if (position >= count) return;
        if (currentPosition == position) {
            return;
        }

        currentPosition = position;
        // Every bar is recolored, not only the old and new ones, so only the bar at position ends
        // up checked.
        for (int i = 0; i < count; i++) {
            View view = indicatorContainer.getChildAt(i);
            if (i == position) {
                view.setBackgroundColor(checkedColor);
            } else {
                view.setBackgroundColor(normalColor);
            }
        }
    }
}

/*
 * show() adds one showing under the builder's label, then posts the creation of a full-size
 * GuideLayout onto the anchor, so isShowing turns true only after that post has run. remove() and
 * a tap on a cancelable page take the layout off again. finish() only updates the stored count and
 * leaves the layout in place. The nested layout paints the page's background colour with holes
 * over the highlights and places each highlight's own layout under it.
 */
package com.norvinor.library.ui.widget.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.guide.GuideManager;
import app.guide.model.GuidePage;
import app.guide.model.HighLight;
import app.guide.model.RelativeGuide;

/**
 * 显示中的引导：把引导页盖在 anchor 上；show 时记一次显示次数，finish 记为已看完。
 */
public class GuideController {
    private final GuideBuilder builder;
    private final ViewGroup anchor;
    private GuideLayout current;

    GuideController(GuideBuilder builder) {
        this.builder = builder;
        this.anchor = builder.anchor != null ? builder.anchor
                : (ViewGroup) builder.activity.getWindow().getDecorView();
    }

    void show() {
        Context context = builder.activity;
        // The count rises when show is called, not when the page appears, so the showing counts
        // even if the page never appears.
        GuideManager.setShownCount(context, builder.label, GuideManager.getShownCount(context, builder.label) + 1);
        // Posted: a view added during a layout pass (a list binding its rows) is never measured.
        anchor.post(() -> {
            current = new GuideLayout(context, builder.page);
            anchor.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    private void removeCurrent() {
        if (current != null) {
            anchor.removeView(current);
            current = null;
        }
    }

    /**
     * Marks the guide as fully seen, so shouldShow stays false for its show count.
     */
    public void finish() {
        // Example: showCounts 3 with a stored count of 1 gives 3. A stored count already above
        // showCounts is kept.
        GuideManager.setShownCount(builder.activity, builder.label, Math.max(builder.showCounts,
                GuideManager.getShownCount(builder.activity, builder.label)));
    }

    /**
     * Takes the guide off the screen.
     */
    public void remove() {
        removeCurrent();
    }

    public boolean isShowing() {
        // False until the posted creation has run, and false again after removal.
        return current != null;
    }

    public String getLabel() {
        return builder.label;
    }

    /**
     * One page: the background with a hole over each highlight, the page layout and the
     * highlights' own layouts below them. A cancelable page closes on a tap; every touch is kept
     * from the views below.
     */
    @SuppressLint("ViewConstructor")
    private class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            // A FrameLayout skips onDraw by default; without this call the background and the
            // holes would never be drawn.
            setWillNotDraw(false);
            paint.setColor(page.getBackgroundColor());
            LayoutInflater inflater = LayoutInflater.from(context);
            // A page whose layout is 0 shows only the background and the highlight layouts.
            if (page.getLayoutRes() != 0) {
                inflater.inflate(page.getLayoutRes(), this, true);
            }
            for (HighLight highLight : page.getHighLights()) {
                RelativeGuide relativeGuide = highLight.getRelativeGuide();
                if (relativeGuide != null) {
                    // Not attached during inflation, so the view keeps its own layout params. The
                    // tag links it to its highlight for onLayout.
                    View guideView = inflater.inflate(relativeGuide.getLayoutRes(), this, false);
                    guideView.setTag(highLight);
                    addView(guideView);
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Highlight layouts sit below their highlight, centred on it.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Views from the page layout carry no HighLight tag, so they keep the position
                // FrameLayout gave them.
                if (!(child.getTag() instanceof HighLight)) {
                    continue;
                }
                HighLight highLight = (HighLight) child.getTag();
                RectF rect = highLight.getRectIn(this);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // Centred on the highlight, kept inside the page so the text is not cut off.
                int x = Math.max(0, Math.min((int) rect.centerX() - w / 2, getWidth() - w));
                // The top edge sits on the highlight's bottom edge; nothing keeps the child inside
                // the page vertically.
                int y = (int) rect.bottom;
                child.layout(x, y, x + w, y + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // Even-odd filling leaves each circle inside the full rectangle unpainted. Where two
            // circles overlap, the overlap is painted again.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (HighLight highLight : page.getHighLights()) {
                RectF rect = highLight.getRectIn(this);
                // The radius is half the longer side. Example: an 80 by 40 highlight gets a hole
                // of radius 40 that covers its full width.
                path.addCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && page.isCancelable()) {
                // A tap closes the page without calling finish, so the stored count stays at what
                // show added.
                removeCurrent();
            }
            // Returning true also claims ACTION_DOWN, which is what lets the later ACTION_UP reach
            // this method.
            return true;
        }
    }
}

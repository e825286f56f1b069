/*
 * Bottom bar that switches between a small resume strip and a larger pause panel holding a
 * horizontally paged menu, driven by the integer state kept in ControllerHub. The constructor
 * inflates the views, builds the menu list and applies the current state without animation. Once
 * attached, it listens for state changes and animates to match them. State 0 shows the pause
 * panel, state 1 the resume strip, state 2 hides the bar at once and state 3 hides it with a
 * slide. onLayout measures the slide distance and two touch regions, which onTouchEvent uses to
 * move the hub between states 0 and 1.
 */
package com.norvinor.library.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m;

import com.norvinor.IdIds;
import com.norvinor.LayoutIds;
import com.norvinor.library.ControllerHub;
import com.norvinor.library.SettingsHolder;
import com.norvinor.library.listener.OnStateChangeListener;
import com.norvinor.library.widget.adapter.MenuAdapter;
import com.norvinor.library.util.DisplayUtils;
import com.norvinor.library.util.LogUtils;

public class BottomActionbar extends RelativeLayout implements OnStateChangeListener {

    private RelativeLayout resumeLayout;
    private ViewGroup pauseLayout;
    private RecyclerView recyclerView;
    private MenuAdapter adapter;
    private IndicatorView indicator;

    /**
     * Each animator is built lazily on first use and keeps the start and end values read at that
     * moment, even if the layout later changes size.
     */
    private ObjectAnimator collapseResumeAnimator;
    private ObjectAnimator expandAnimator;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * Height difference between the pause panel and the resume strip, recomputed on every layout.
     */
    private float slideOffset = 0;
    /**
     * Upper area of the bar; a touch there while in state 0 collapses the bar to state 1.
     */
    private Region touchRegion = new Region();
    /**
     * Small area at the bottom centre; a touch there in state 0 or 1 expands the bar to state 0.
     */
    private Region guideRegion = new Region();

    public BottomActionbar(Context context) {
        this(context, null);
    }

    public BottomActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        refreshState();
    }

    /**
     * Syncs visibility with the hub state using plain visibility changes only, so no animator is
     * built from the still-unmeasured sizes during construction.
     */
    private void refreshState() {
        int state = ControllerHub.getInstance().getState();
        switch (state) {
            case 0: {
                setVisibility(VISIBLE);
                animateExpand(false);
                break;
            }
            case 1:
                setVisibility(VISIBLE);
                animatePause(false);
                break;
            case 2:
            // States 2 and 3 both hide the whole bar and reset it to the resume strip.
            case 3: {
                animateHide(false);
                animatePause(false);
                break;
            }
            default:
                break;
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        m snapHelper = new m();
        snapHelper.attachToRecyclerView(recyclerView);
        // Items per page, passed to MenuAdapter together with the menu list from SettingsHolder.
        int spanCount;
        if (SettingsHolder.isLandscape()) {
            //横屏
            spanCount = 7;
        } else {
            //竖屏
            spanCount = 4;
        }

        adapter = new MenuAdapter(spanCount, SettingsHolder.getBottomMenus());
        recyclerView.setAdapter(adapter);
        // The indicator is bound only after the layout manager and adapter are in place.
        indicator.setupWithRecyclerView(recyclerView);
    }

    private void initView() {
        inflate(getContext(), LayoutIds.operate_bottom_actionbar, this);
        resumeLayout = findViewById(IdIds.layout_resume);
        pauseLayout = findViewById(IdIds.layout_pause);
        recyclerView = findViewById(IdIds.rv);
        indicator = findViewById(IdIds.indicator);
        // initRecyclerView needs recyclerView and indicator, so the view lookups must come first.
        initRecyclerView();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Builds a fresh adapter with the page size for the new orientation, 4 for portrait and 7
        // otherwise, reloading the same menus from SettingsHolder.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            adapter = new MenuAdapter(4, SettingsHolder.getBottomMenus());
        } else {
            //横屏
            adapter = new MenuAdapter(7, SettingsHolder.getBottomMenus());
        }
        recyclerView.setAdapter(adapter);
    }


    /**
     * Slides the pause panel down by slideOffset, then shows the resume strip and hides the panel.
     * For example, a 300 px panel over a 60 px strip moves 240 px.
     */
    private void createCollapseAnimator() {
        if (collapseResumeAnimator == null) {
            collapseResumeAnimator = ObjectAnimator.ofFloat(pauseLayout, "TranslationY", 0, slideOffset);
            collapseResumeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    resumeLayout.setVisibility(VISIBLE);
                    pauseLayout.setVisibility(INVISIBLE);
                    LogUtils.log(BottomActionbar.class.getSimpleName(), "底部收缩动画结束:" + pauseLayout.getTranslationY());
                }
            });
        }
    }

    /**
     * Reverse slide from slideOffset back to 0. The panel is made visible at the start so it can
     * be seen while it rises.
     */
    private void createExpandAnimator() {
        if (expandAnimator == null) {
            expandAnimator = ObjectAnimator.ofFloat(pauseLayout, "TranslationY", slideOffset, 0);
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LogUtils.log(BottomActionbar.class.getSimpleName(), "底部展开动画结束:" + pauseLayout.getTranslationY());
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    pauseLayout.setVisibility(VISIBLE);
                    resumeLayout.setVisibility(INVISIBLE);
                }
            });
        }
    }

    /**
     * Moves the whole bar from pauseLayout's height up to 0, showing the resume strip from the
     * first frame.
     */
    private void createShowAnimator() {
        if (showAnimator == null) {
            showAnimator = ObjectAnimator.ofFloat(this, "TranslationY", pauseLayout.getHeight(), 0);
            showAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    resumeLayout.setVisibility(VISIBLE);
                    pauseLayout.setVisibility(INVISIBLE);
                    setVisibility(VISIBLE);
                    LogUtils.log(BottomActionbar.class.getSimpleName(), "底部显示动画开始:" + pauseLayout.getHeight());
                }
            });
        }
    }

    /**
     * Moves the whole bar down by pauseLayout's height. At the end it makes the bar invisible and
     * resets it to the resume strip, so a later show starts from the state 1 layout.
     */
    private void createHideAnimator() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(this, "TranslationY", 0, pauseLayout.getHeight());
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(INVISIBLE);
                    resumeLayout.setVisibility(VISIBLE);
                    pauseLayout.setVisibility(INVISIBLE);
                    LogUtils.log(BottomActionbar.class.getSimpleName(), "底部隐藏动画结束:" + pauseLayout.getHeight());
                }
            });
        }
    }

    /**
     * With animating false, only visibility changes and no translation is applied. A call made
     * while the animator runs is ignored rather than restarting it.
     */
    private void animateExpand(boolean animating) {
        if (animating) {
            createExpandAnimator();
            if (!expandAnimator.isRunning())
                expandAnimator.start();
        } else {
            pauseLayout.setVisibility(VISIBLE);
            resumeLayout.setVisibility(INVISIBLE);
        }
    }

    private void animatePause(boolean animating) {
        if (animating) {
            createCollapseAnimator();
            if (!collapseResumeAnimator.isRunning())
                collapseResumeAnimator.start();
        } else {
            pauseLayout.setVisibility(INVISIBLE);
            resumeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Cancels a running hide before starting, so the two animators never drive translationY at the
     * same time.
     */
    private void animateShow(boolean animating) {
        if (animating) {
            createShowAnimator();
            if (!showAnimator.isRunning()) {
                if (hideAnimator != null) {
                    hideAnimator.cancel();
                }
                showAnimator.start();
            }
        } else {
            resumeLayout.setVisibility(VISIBLE);
            pauseLayout.setVisibility(INVISIBLE);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Cancels a running show before hiding, for the same reason as animateShow.
     */
    private void animateHide(boolean animating) {
        if (animating) {
            createHideAnimator();
            if (!hideAnimator.isRunning()) {
                if (showAnimator != null) {
                    showAnimator.cancel();
                }
                hideAnimator.start();
            }
        } else {
            setVisibility(INVISIBLE);
            resumeLayout.setVisibility(VISIBLE);
            pauseLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // State changes are received only while attached; onDetachedFromWindow removes the
        // listener again.
        ControllerHub.getInstance().addStateListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the panel slides so their end callbacks do not change visibility after detaching.
        if (collapseResumeAnimator != null) {
            collapseResumeAnimator.cancel();
        }
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        ControllerHub.getInstance().removeStateListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * The touch region spans the full width, from the top down to 20 dp below the panel's top. The
     * guide region is 80 dp wide, centred horizontally, and covers the last 20 dp above
     * getBottom().
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // For example, a 300 px panel and a 60 px strip give 240, the distance the panel slides so
        // that only the strip is left showing.
        slideOffset = (pauseLayout.getHeight() - resumeLayout.getHeight());
        // Outside state 0 the panel is shifted down on every layout, so the first layout already
        // shows only the resume strip.
        if (ControllerHub.getInstance().getState() != 0) {
            //把底部UI餐到屏幕下方隐藏
            pauseLayout.setTranslationY(slideOffset);
        }

        //底部响应区域可透过UI的外缓冲区大小
        int responseRegionLeftRightOutOffset = DisplayUtils.dp2px(20);

        //响应区域(本UI上半部分,除UI的左右响应缓冲一定区域)
        touchRegion.set(0, 0, getWidth(), pauseLayout.getTop() + responseRegionLeftRightOutOffset);

        //响应区域(恢复UI),需放大区域以增加容错
        guideRegion.set(getWidth() / 2 - responseRegionLeftRightOutOffset * 2, this.getBottom() - responseRegionLeftRightOutOffset, getWidth() / 2 + responseRegionLeftRightOutOffset * 2, getBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // States other than 0 and 1 return false, so touches pass through a hidden bar.
        int state = ControllerHub.getInstance().getState();
        switch (state) {
            case 0: {
                // In state 0, a touch above the panel collapses the bar. Any other touch in state
                // 0 falls through to the guide check below.
                if (touchRegion.contains((int) event.getX(), (int) event.getY())) {
                    //点击处于可点击区域
                    ControllerHub.getInstance().setState(1);
                    return true;
                }
                break;
            }
            case 1:
                break;
            default:
                return false;
        }
        // Reached in state 1, and in state 0 when the touch missed touchRegion.
        if (guideRegion.contains((int) event.getX(), (int) event.getY())) {
            //点击处于可点击区域
            ControllerHub.getInstance().setState(0);
            return true;
        }

        // Touches outside both regions are not consumed, so the views underneath still get them.
        return false;
    }

    /**
     * Returns a rectangle 80 dp wide, centred at half of resumeLayout's width, spanning
     * resumeLayout's top to bottom plus 5 dp on each side. For example, with dp2px(40) at 120 px
     * and a 1080 px strip, left is 420 and right is 660.
     */
    public RectF getGuideRectF() {
        int left = ((resumeLayout.getRight() - resumeLayout.getLeft()) / 2) - DisplayUtils.dp2px(40);
        int right = ((resumeLayout.getRight() - resumeLayout.getLeft()) / 2) + DisplayUtils.dp2px(40);

        return new RectF(left, resumeLayout.getTop() - DisplayUtils.dp2px(5), right, resumeLayout.getBottom() + DisplayUtils.dp2px(5));
    }

    @Override
    public void onStateChanged(int currentState, int lastState) {
        switch (currentState) {
            case 0: {
                setVisibility(VISIBLE);
                animateExpand(true);
                break;
            }
            case 1: {
                // From state 0 the panel collapses. From a hidden state, the whole bar slides back
                // up instead.
                if (lastState == 0) {
                    animatePause(true);
                } else {
                    animateShow(true);
                }
                break;
            }
            case 2: {
                animateHide(false);
                break;
            }
            case 3: {
                animateHide(true);
                break;
            }
            default:
                break;
        }
    }
}

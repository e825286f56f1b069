/*
 * Hosts a title bar and two draggable screen rectangles, one top and one bottom, that the user
 * positions and sizes. The caller reads the final bounds back with getResultLocation. The screens
 * are built either from the measured size (createScreens) or from saved bounds
 * (createScreensFromBounds), then moved by a ViewDragHelper whose release callback stores each
 * view's new position in its layout margins. onLayout computes two small handle strips on the
 * title bar; touches there are intercepted and, on release, slide the big title in or out. Title
 * bar buttons open confirm dialogs, or a popup of switches that set the four fixed-ratio and
 * fixed-size flags exposed through getters.
 */
package com.norvinor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.norvinor.citra.R;
import com.norvinor.library.ui.widget.switchbutton.SwitchButton;

import app.settings.DeviceUtils;
import app.settings.DialogUtils;

import androidx.customview.widget.ViewDragHelper;

import popup.BasePopup;

public class ScreenViewGroup extends FrameLayout implements View.OnClickListener {
    private ViewDragHelper dragHelper;
    private ViewGroup titleBar;
    private ScreenView topScreenView;
    private ScreenView bottomScreenView;
    private Region contentRegion = new Region();
    /**
     * Height difference between the big and small title, set in each onLayout. Each animator reads
     * it once, when it is first built, so later layouts do not change how far the title slides.
     */
    private float titleOffset = 0;
    private ObjectAnimator hideTitleAnimator;
    private ObjectAnimator showTitleAnimator;
    /**
     * Hit areas in this view's coordinates, recomputed in onLayout; both are empty until the first
     * layout, so no touch falls inside them before then.
     */
    private Region bottomHandleRegion = new Region();
    private Region topHandleRegion = new Region();
    private View smallTitle;
    private View bigTitle;
    private OnActionListener actionListener;
    /**
     * The popup switches write these flags and createScreensFromBounds derives the ratio pair. By
     * default only the bottom screen is marked as fixed-ratio.
     */
    private boolean topFixedRatio = false;
    private boolean bottomFixedRatio = true;
    private boolean topFixedSize = false;
    private boolean bottomFixedSize = false;

    public ScreenViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The ratio argument picks which pair of flags the same two switches show and edit: true for
     * the fixed-ratio pair, false for the fixed-size pair.
     */
    private void showScreenPopup(View view, boolean ratio) {
        new BasePopup(view, R.layout.pop_fixed_ratio) {
            @Override
            protected void onInflated(View view) {
                SwitchButton topSwitch = view.findViewById(R.id.switch_top_screen);
                SwitchButton bottomSwitch = view.findViewById(R.id.switch_bottom_screen);
                // The initial states are seeded before the listeners are attached, so this seeding
                // does not write back into the flags.
                topSwitch.setCheckedImmediatelyNoEvent(ratio ? topFixedRatio : topFixedSize);
                bottomSwitch.setCheckedImmediatelyNoEvent(ratio ? bottomFixedRatio : bottomFixedSize);
                topSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTopSwitchChanged(ratio, buttonView, isChecked));
                bottomSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onBottomSwitchChanged(ratio, buttonView, isChecked));
            }

            // Only records the new state; nothing is relaid here, so the change matters only to
            // callers that read the getters.
            private void onTopSwitchChanged(boolean ratio, CompoundButton buttonView, boolean isChecked) {
                if (ratio) {
                    topFixedRatio = isChecked;
                } else {
                    topFixedSize = isChecked;
                }
            }

            private void onBottomSwitchChanged(boolean ratio, CompoundButton buttonView, boolean isChecked) {
                if (ratio) {
                    bottomFixedRatio = isChecked;
                } else {
                    bottomFixedSize = isChecked;
                }
            }
        }.setGravity(144).setOffsetRes(R.dimen.qb_px_30).setFocusable(false).setOutsideTouchable(true).show();
    }

    /**
     * Confirming leads to onResetConfirmed, which recomputes the default layout through
     * relayoutScreens.
     */
    private void showResetDialog() {
        DialogUtils.showConfirmDialog(getContext(), "是否恢复到初始的配置？", v -> onResetConfirmed(v), null);
    }

    private void showRevertDialog() {
        DialogUtils.showConfirmDialog(getContext(), R.string.emu_lib_reset_tip, v -> onRevertConfirmed(v), null);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Three slots: the title bar plus the two screen views. Adding a fourth child throws
        // IllegalArgumentException.
        if (getChildCount() >= 3) {
            throw new IllegalArgumentException("最多只能有3个child");
        }
        super.addView(child, index, params);
    }

    private void initViews() {
        titleBar = (ViewGroup) View.inflate(getContext(), R.layout.titlebar_screen, null);
        // The title bar has to be a child before the findViewById calls below, because they search
        // this group's children.
        addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        smallTitle = findViewById(R.id.smallTitle);
        bigTitle = findViewById(R.id.bigTitle);
        // Starts with the big title shown at once, with no animation, since titleOffset is still
        // zero before layout.
        showBigTitle(false);
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_revert).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_fixed_ratio).setOnClickListener(this);
        findViewById(R.id.btn_fixed_size).setOnClickListener(this);
    }

    private void hideBigTitle() {
        // Already collapsed, so replaying the animation would make the title jump back down and
        // slide up again.
        if (smallTitle.getVisibility() == VISIBLE && bigTitle.getVisibility() == INVISIBLE) {
            return;
        }
        if (hideTitleAnimator == null) {
            // Slides the big title up by titleOffset. Visibility is swapped to the small title
            // only when the slide ends.
            hideTitleAnimator = ObjectAnimator.ofFloat(bigTitle, "TranslationY", 0, -titleOffset);
            hideTitleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    smallTitle.setVisibility(VISIBLE);
                    bigTitle.setVisibility(INVISIBLE);
                }
            });
        }
        hideTitleAnimator.start();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        // The sensitivity of 1f keeps ViewDragHelper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // type 0 is the top screen
                if(child instanceof ScreenView && ((ScreenView)child).getType() == 0) {
                    // The top screen is clamped on both sides, within the padding. Any other
                    // captured child only gets a lower bound, so it can be pushed past the right
                    // or bottom edge.
                    final int leftBound = getPaddingLeft();
                    final int rightBound = getWidth() - child.getWidth() - leftBound;
                    return Math.min(Math.max(left, leftBound), rightBound);
                }
                // For example, with a left padding of 0 a drag to left = -30 returns 0.
                return Math.max(left, getPaddingLeft());
            }


            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                if(child instanceof ScreenView && ((ScreenView)child).getType() == 0) {
                    final int topBound = getPaddingTop();
                    final int bottomBound = getHeight() - child.getHeight() - topBound;
                    return Math.min(Math.max(top, topBound), bottomBound);
                }
                return Math.max(top, getPaddingTop());
            }


            @Override
            public int getViewHorizontalDragRange(View child) {
                // ViewDragHelper starts a drag over a child only when its drag range is positive,
                // so a child as wide as this group cannot be dragged horizontally.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }


            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onViewDragStateChanged(int state) {
            }


            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // ViewDragHelper moves the view with offsets, which the next layout pass would
                // discard. Copying left and top into the margins keeps the dropped position
                // through relayouts and through later setLayoutParams calls.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) releasedChild.getLayoutParams();
                params.setMargins(releasedChild.getLeft(), releasedChild.getTop(), 0, 0);
                releasedChild.setLayoutParams(params);
            }


            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only a ScreenView whose getDragDirection() returns 25 can be captured. The title
                // bar and any other view are never dragged.
                return child instanceof ScreenView && ((ScreenView)child).getDragDirection() == 25;
            }

        });
        // initViews runs after dragHelper is assigned, so the helper exists before any touch can
        // arrive.
        initViews();
    }

    private void onResetConfirmed(View view) {
        relayoutScreens();
    }

    /**
     * With no listener set, a confirmed revert does nothing.
     */
    private void onRevertConfirmed(View view) {
        if (actionListener != null) {
            actionListener.onRevert();
        }
    }

    private void showBigTitle(boolean animate) {
        // Already fully expanded, so there is nothing to animate.
        if (bigTitle.getVisibility() == VISIBLE && bigTitle.getTranslationY() == 0 && smallTitle.getVisibility() == INVISIBLE) {
            return;
        }
        if (animate) {
            if (showTitleAnimator == null) {
                // Mirror of the hide animation. Visibility is swapped at the start, so the big
                // title is visible during its whole slide down.
                showTitleAnimator = ObjectAnimator.ofFloat(bigTitle, "TranslationY", -titleOffset, 0);
                showTitleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bigTitle.setVisibility(VISIBLE);
                        smallTitle.setVisibility(INVISIBLE);
                    }
                });
            }
            showTitleAnimator.start();
        } else {
            bigTitle.setTranslationY(0);
            bigTitle.setVisibility(VISIBLE);
            smallTitle.setVisibility(INVISIBLE);
        }
    }

    /**
     * Does nothing until the screens exist. Sizes are right minus left and bottom minus top, so
     * right and bottom are exclusive edges; a rectangle from 10 to 410 is 400 pixels wide.
     */
    public void setScreenBounds(int topLeft, int topTop, int topRight, int topBottom, int bottomLeft, int bottomTop, int bottomRight, int bottomBottom) {
        if (topScreenView == null || bottomScreenView == null) {
            return;
        }
        FrameLayout.LayoutParams topParam = new FrameLayout.LayoutParams(topRight - topLeft, topBottom - topTop);
        topParam.setMargins(topLeft, topTop, 0, 0);
        topScreenView.setLayoutParams(topParam);
        FrameLayout.LayoutParams bottomParam = new FrameLayout.LayoutParams(bottomRight - bottomLeft, bottomBottom - bottomTop);
        bottomParam.setMargins(bottomLeft, bottomTop, 0, 0);
        bottomScreenView.setLayoutParams(bottomParam);
    }

    /**
     * Returns eight ints in the same order that setScreenBounds and createScreensFromBounds take,
     * or an empty array before the screens exist.
     */
    public int[] getResultLocation() {
        if (topScreenView == null || bottomScreenView == null) {
            return new int[0];
        }
        return new int[]{topScreenView.getLeft(), topScreenView.getTop(), topScreenView.getRight(), topScreenView.getBottom(),
                bottomScreenView.getLeft(), bottomScreenView.getTop(), bottomScreenView.getRight(), bottomScreenView.getBottom()};
    }

    /**
     * Needs a measured size, so call it after layout. Calling it a second time throws from addView
     * because the three-child limit has been reached.
     */
    public void createScreens() {
        int topWidth, topHeight, bottomWidth, bottomHeight;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        boolean isLandscape = width > height;

        if (isLandscape) {//xxx横屏xxx
            //宽度要受限(如果当height给定了，受限的才能宽度正确配置)
            float limitedWidth = (int) Math.min(width, height / 0.442622950819672f);
            // Example with a 2000 by 1000 view: limitedWidth = min(2000, 2259) = 2000, and
            // (int)(2000 * 0.4426) = 885, so topWidth = min(2000, 885 / 0.6 = 1475) = 1475.
            topWidth = (int) Math.min(limitedWidth, (int) (limitedWidth * 0.442622950819672f) / 0.6f);
            // The top screen keeps a 400:240 width-to-height ratio, so 1475 gives a height of 885.
            topHeight = (int) (topWidth / (400f / 240));
            // type 0 is the top screen, type 1 the bottom screen
            topScreenView = new ScreenView(getContext(), this, 0);
            FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(topWidth, topHeight);
            // The bottom screen fills the width left to the right of the top screen; in the
            // example it is 525 wide and (int)(525 / 1.3333) = 393 high, at a left margin of 1475.
            bottomWidth = width - topWidth;
            bottomHeight = (int) (bottomWidth / (320f / 240));
            bottomScreenView = new ScreenView(getContext(), this, 1);
            FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(bottomWidth, bottomHeight);
            bottomLayoutParams.setMargins(topWidth, 0, 0, 0);
            // Both views go in at index 0, so the final order is top, bottom, title bar.
            // FrameLayout draws later children on top, so the title bar covers both screens and
            // the bottom screen covers the top one.
            addView(bottomScreenView, 0, bottomLayoutParams);
            addView(topScreenView, 0, topLayoutParams);
        } else {//竖屏
            // In portrait both screens span the full width and stack vertically; a width of 1080
            // gives a top height of 648, and the bottom screen starts at margin 648.
            topWidth = width;
            topHeight = (int) (topWidth / (400f / 240));
            topScreenView = new ScreenView(getContext(), this, 0);
            FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(topWidth, topHeight);
            bottomWidth = width;
            bottomHeight = (int) (bottomWidth / (320f / 240));
            bottomScreenView = new ScreenView(getContext(), this, 1);
            FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(bottomWidth, bottomHeight);
            bottomLayoutParams.setMargins(0, topHeight, 0, 0);
            addView(bottomScreenView, 0, bottomLayoutParams);
            addView(topScreenView, 0, topLayoutParams);
        }
    }

    public void createScreensFromBounds(int topLeft, int topTop, int topRight, int topBottom, int bottomLeft, int bottomTop, int bottomRight, int bottomBottom) {
        topScreenView = new ScreenView(getContext(), this, 0);
        FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(topRight - topLeft, topBottom - topTop);
        topLayoutParams.setMargins(topLeft, topTop, 0, 0);
        float topRatio = (topRight - topLeft) * 1.0f / (topBottom - topTop);
        // Exact float comparison, so the flag is set only when the quotient matches 400f/240
        // exactly; a 400 by 240 rectangle does, and a 400 by 241 one does not. A zero height gives
        // Infinity or NaN, and the flag ends up false.
        topFixedRatio = topRatio == 400f / 240;
        bottomScreenView = new ScreenView(getContext(), this, 1);
        FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(bottomRight - bottomLeft, bottomBottom - bottomTop);
        bottomLayoutParams.setMargins(bottomLeft, bottomTop, 0, 0);
        float bottomRatio = (bottomRight - bottomLeft) * 1.0f / (bottomBottom - bottomTop);
        bottomFixedRatio = bottomRatio == 320f / 240;
        addView(bottomScreenView, 0, bottomLayoutParams);
        addView(topScreenView, 0, topLayoutParams);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, back falls through the remaining branches, none of which match, so
        // the click does nothing.
        if (v.getId() == R.id.btn_back && actionListener != null) {
            actionListener.onBack();
        } else if (v.getId() == R.id.btn_revert) {
            showRevertDialog();
        } else if (v.getId() == R.id.btn_reset) {
            showResetDialog();
        } else if (v.getId() == R.id.btn_fixed_ratio) {
            showScreenPopup(v, true);
        } else if (v.getId() == R.id.btn_fixed_size) {
            showScreenPopup(v, false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches in either handle strip are taken from the children, so onTouchEvent sees the
        // release there; anywhere else, ViewDragHelper decides whether to intercept.
        if (topHandleRegion.contains((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        if (bottomHandleRegion.contains((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int handleHeight = DeviceUtils.dpToPx(20.0F);
        // The handle strips use the big title's measured height, so they line up with its bottom
        // edge even while it is slid away.
        contentRegion.set(0, 0, right - left, bigTitle.getMeasuredHeight() - handleHeight);
        int centerX = (right - left) / 2;
        // Each handle is four handle-heights wide and centred. With a 1080 width and a 60-pixel
        // handle, that spans x from 420 to 660.
        bottomHandleRegion.set(centerX - handleHeight*2, bigTitle.getMeasuredHeight() - handleHeight, centerX + handleHeight*2, bigTitle.getMeasuredHeight());
        topHandleRegion.set(centerX - handleHeight*2, 0, centerX + handleHeight*2, handleHeight);
        titleOffset = bigTitle.getMeasuredHeight() - smallTitle.getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release inside a handle switches the title. A down or move there still reaches
        // the drag helper below.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (topHandleRegion.contains((int) event.getX(), (int) event.getY())) {
                showBigTitle(true);
                return true;
            }
            if (bottomHandleRegion.contains((int) event.getX(), (int) event.getY())) {
                hideBigTitle();
                return true;
            }
        }
        dragHelper.processTouchEvent(event);
        // Always returns true so this view keeps receiving the rest of the gesture, which
        // ViewDragHelper needs to track a drag.
        return true;
    }

    public boolean isBottomFixedRatio() {
        return bottomFixedRatio;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public boolean isBottomFixedSize() {
        return bottomFixedSize;
    }

    public boolean isTopFixedRatio() {
        return topFixedRatio;
    }

    public boolean isTopFixedSize() {
        return topFixedSize;
    }

    /**
     * Same sizing as createScreens, but reuses the existing views. It needs createScreens or
     * createScreensFromBounds to have run first; otherwise topScreenView is null and
     * setLayoutParams throws. The new params carry no saved margins, so any dragged positions are
     * dropped.
     */
    public void relayoutScreens() {
        int topWidth, topHeight, bottomWidth, bottomHeight;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        boolean isLandscape = width > height;

        if (isLandscape) {//xxx横屏xxx
            //宽度要受限(如果当height给定了，受限的才能宽度正确配置)
            float limitedWidth = (int) Math.min(width, height / 0.442622950819672f);
            topWidth = (int) Math.min(limitedWidth, (int) (limitedWidth * 0.442622950819672f) / 0.6f);
            topHeight = (int) (topWidth / (400f / 240));
            FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(topWidth, topHeight);
            topScreenView.setLayoutParams(topLayoutParams);
            bottomWidth = width - topWidth;
            bottomHeight = (int) (bottomWidth / (320f / 240));
            FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(bottomWidth, bottomHeight);
            bottomLayoutParams.setMargins(topWidth, 0, 0, 0);
            bottomScreenView.setLayoutParams(bottomLayoutParams);
        } else {//竖屏
            topWidth = width;
            topHeight = (int) (topWidth / (400f / 240));
            FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(topWidth, topHeight);
            topScreenView.setLayoutParams(topLayoutParams);
            bottomWidth = width;
            bottomHeight = (int) (bottomWidth / (320f / 240));
            FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(bottomWidth, bottomHeight);
            bottomLayoutParams.setMargins(0, topHeight, 0, 0);
            bottomScreenView.setLayoutParams(bottomLayoutParams);
        }
    }

    public interface OnActionListener {
        void onBack();
        void onRevert();
    }
}

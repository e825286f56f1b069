/*
 * A transparent full-screen overlay for editing on-screen input buttons. It holds an
 * InputViewGroup, a title bar of editing commands that can collapse, and a centred position label
 * that is present only in one state. The constructor builds the children and registers with
 * OperateManager; onDetachedFromWindow unregisters. In gamepad state, taps in two small hot zones
 * at the top and bottom centre switch the title bar between its big and small forms with
 * translation animations. Title-bar clicks go through onClick to OperateManager calls, toggles on
 * the selected button bean, or dialogs and popups whose results come back through onSizeChanged
 * and the InputViewGroup adjust methods.
 */
package com.norvinor.library.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvinor.library.App;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.ui.pop.CombBtnDialog;
import com.norvinor.library.ui.pop.OneKeyDialog;

import app.dialog.EditPositionDialog;
import app.ui.callbacks.SizeChangeListener;
import app.ui.callbacks.SizeListener;
import popup.BasePopup;
import app.resource.Dimens;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;
import app.settings.DeviceUtils;
import app.settings.DialogUtils;
import app.settings.ToastUtils;

/**
 * The constructor registers this view with OperateManager as a state listener, and
 * showPositionPopup passes it to EditPositionDialog as the listener for position edits.
 */
public class OperateContainerLayout extends FrameLayout implements SizeChangeListener, View.OnClickListener, SizeListener {
    private InputViewGroup inputGroup;
    private ViewGroup titleBar;
    private View smallTitle;
    private View bigTitle;
    /**
     * Set in layoutChildren to the big title's measured height minus the small title's. Until the
     * first layout it stays 0, so an animator built before then moves nothing. For example, a
     * 120px big title and a 40px small title give 80.
     */
    private float bigTitleOffset = 0;
    /**
     * Both regions stay empty until layoutChildren sets them, so contains() is false for every
     * touch before the first layout.
     */
    private final Region bottomRegion = new Region();
    private final Region topRegion = new Region();
    private ObjectAnimator translateInAnimator; //进入标题栏动画
    private ObjectAnimator translateOutAnimator; //退出标题栏动画
    private boolean translateInPending; //重新设置标题栏需要重置translateInAnimator
    private boolean translateOutPending; //重新设置标题栏需要重置translateOutAnimator
    /**
     * Non-null only while the label is attached, which means after onSizeSet received state 2.
     */
    private TextView positionText;
    /**
     * Created lazily and reused. It is dismissed and cleared whenever onSizeSet leaves state 2.
     */
    private EditPositionDialog positionPopup;

    public OperateContainerLayout(Context context) {
        this(context, null);
    }

    public OperateContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
        // The input group is added before the title bar, so the title bar is drawn above the
        // buttons in FrameLayout child order.
        addInputGroup();
        rebuildTitleBar();
        // Balanced by removeStateListener in onDetachedFromWindow.
        OperateManager.getInstance().addStateListener(this);
    }

    private void addInputGroup() {
        inputGroup = new InputViewGroup(getContext());
        addView(inputGroup);
    }

    private void addPositionText() {
        // The null guard stops a second inflation. Inflating with this view as root attaches the
        // layout directly, so findViewById can then find the label anywhere in this tree.
        if (positionText == null) {
            inflate(getContext(), LayoutIds.emu_lib_view_center_position, this);
            positionText = findViewById(ViewIds.tv_position);
            positionText.setOnClickListener(this);
        }
    }

    /**
     * 重新绑定标题栏相关的View
     */
    private void rebuildTitleBar() {
        // The old bar must be removed first. Otherwise the findViewById calls below could return
        // the first match, which would be the old bar's views instead of the new ones.
        if (titleBar != null) {
            removeView(titleBar);
        }
        // The layout is inflated with a null root, so it is not attached here; the explicit
        // full-width, wrap-height params on the next line decide its size.
        titleBar = (ViewGroup) inflate(getContext(), LayoutIds.emu_lib_operate_titlebar, null);
        addView(titleBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        smallTitle = findViewById(ViewIds.smallTitle);
        bigTitle = findViewById(ViewIds.bigTitle);
        // The big title is reset without animation and the bar's visibility is re-applied on every
        // rebuild, including after a configuration change.
        updateTitleVisibility();
        bindButtons();
    }

    /**
     * 绑定标题栏相关的View的点击事件
     */
    private void bindButtons() {
        findViewById(ViewIds.btn_back).setOnClickListener(this);
        findViewById(ViewIds.btn_revert).setOnClickListener(this);
        TextView rockerBtn = findViewById(ViewIds.btn_rocker);
        // When no rocker is available the button is hidden and gets no listener, so it can never
        // start toggleRockerType.
        if (OperateManager.getInstance().isRockerAvailable()) {
            rockerBtn.setVisibility(View.VISIBLE);
            rockerBtn.setOnClickListener(this);
        } else {
            rockerBtn.setVisibility(View.GONE);
        }
        findViewById(ViewIds.btn_comb).setOnClickListener(this);
        findViewById(ViewIds.btn_one_key).setOnClickListener(this);
        findViewById(ViewIds.btn_burst).setOnClickListener(this);
        findViewById(ViewIds.btn_show).setOnClickListener(this);
        findViewById(ViewIds.btn_size).setOnClickListener(this);
        findViewById(ViewIds.btn_alpha).setOnClickListener(this);
        findViewById(ViewIds.btn_effective_range).setOnClickListener(this);
        findViewById(ViewIds.btn_grid_alignment).setOnClickListener(this);
    }

    private void toggleBurst() {
        BaseOperateButtonBean button = OperateManager.getInstance().getSelectedButton();
        // instanceof is false for null as well. Both "nothing selected" and "selected a non-burst
        // button" therefore show the same toast.
        if (!(button instanceof BurstOperateButtonBean)) {
            ToastUtils.showMessage(getContext().getString(StringIds.emu_lib_not_selected_burst_button));
            return;
        }
        ((BurstOperateButtonBean) button).setBurst(!((BurstOperateButtonBean) button).isBurst());
        // The bean is changed in place, then handed back to OperateManager so the change is
        // applied.
        OperateManager.getInstance().updateButton(button);
    }

    private void toggleShow() {
        BaseOperateButtonBean button = OperateManager.getInstance().getSelectedButton();
        if (button == null) {
            ToastUtils.showMessage(getContext().getString(StringIds.emu_lib_not_selected_button));
            return;
        }
        // Works like toggleBurst, but it accepts any selected button type.
        button.setShow(!button.isShow());
        OperateManager.getInstance().updateButton(button);
    }

    @Override
    public void onSizeChanged(int x, int y) {
        // Without a selection the coordinates are dropped. No clamping happens here; the bounds
        // are the ones given to the dialog in showPositionPopup.
        BaseOperateButtonBean button = OperateManager.getInstance().getSelectedButton();
        if (button == null) {
            return;
        }
        button.setX(x);
        button.setY(y);
        // The group is re-laid out before the selection position is refreshed, so the refresh sees
        // the button's new place.
        if (inputGroup != null) {
            inputGroup.layoutChildren();
            inputGroup.updateSelectedPosition();
        }
    }

    @Override
    public void onSizeSet(int state, int previousState) {
        // Title visibility is refreshed on every state change, whatever the state value.
        updateTitleVisibility();
        // Only state 2 shows the centre position text. Any other state removes it and closes the
        // position dialog.
        if (state == 2) {
            addPositionText();
        } else {
            removePositionText();
            dismissPositionPopup();
        }
    }

    private void removePositionText() {
        removeView(positionText);
        positionText = null;
    }

    private void dismissPositionPopup() {
        if (positionPopup != null) {
            positionPopup.dismiss();
            positionPopup = null;
        }
    }

    /**
     * target picks what add and reduce change: 1 is size ratio, 2 is alpha, 3 is effective range.
     * Any other value leaves both buttons without effect. Each press calls the matching adjust
     * method once, and every call builds a new popup.
     */
    private void showAddReducePopup(View anchor, final int target) {
        BasePopup addReducePopup = new BasePopup(anchor, LayoutIds.emu_lib_pop_add_reduce) {
            @Override
            protected void onInflated(View view) {
                view.findViewById(ViewIds.btn_add).setOnClickListener(
                        v -> {
                            if (target == 1) {
                                inputGroup.adjustSizeRatio(true);
                            } else if (target == 2) {
                                inputGroup.adjustAlpha(true);
                            } else if (target == 3) {
                                inputGroup.adjustEffectiveRange(true);
                            }
                        });
                view.findViewById(ViewIds.btn_reduce).setOnClickListener(
                        v -> {
                            if (target == 1) {
                                inputGroup.adjustSizeRatio(false);
                            } else if (target == 2) {
                                inputGroup.adjustAlpha(false);
                            } else if (target == 3) {
                                inputGroup.adjustEffectiveRange(false);
                            }
                        });
            }
        };
        // The popup is not dismissed by outside touches and takes focus, so the user can press add
        // or reduce repeatedly.
        addReducePopup
                .setGravity(144)
                .setOffsetRes(Dimens.qb_px_30)
                .setOutsideTouchable(false)
                .setFocusable(true)
                .show();
    }

    private void showCombPopup() {
        CombBtnDialog popup = new CombBtnDialog(getContext());
        // Shown against the root view so the dialog is placed relative to the whole window, not
        // this overlay.
        popup.show(this.getRootView());
    }

    private void showPositionPopup() {
        BaseOperateButtonBean button = OperateManager.getInstance().getSelectedButton();
        if (button == null) {
            return;
        }
        if (positionPopup == null) {
            positionPopup = new EditPositionDialog(getContext());
        }
        // These bounds keep the button inside the container. For example, a 1920px-wide container
        // and a 200px-wide button allow x from 0 to 1720. A button larger than the container gives
        // a negative maximum.
        int xMax = getWidth() - button.getWidthPx();
        int yMax = getHeight() - button.getHeightPx();
        positionPopup.show(button.getX(),
                button.getY(), 0, xMax, 0, yMax, this);
    }

    private void showOneKeyPopup() {
        OneKeyDialog popup = new OneKeyDialog(getContext());
        popup.show(this.getRootView());
    }

    /**
     * 确认重置按键
     */
    private void confirmReset() {
        // resetButtons runs only on confirmation; cancelling passes null, so nothing happens.
        DialogUtils.showConfirmDialog(getContext(),
                StringIds.emu_lib_reset_tip, v -> {
                    OperateManager.getInstance().resetButtons();
                }, null);
    }

    /**
     * 收起大标题栏，显示小标题栏
     */
    protected void animateToSmallTitle() {
        // The method does nothing when the bar is already collapsed, meaning the small title is
        // visible and the big one invisible.
        if (smallTitle.getVisibility() != VISIBLE || bigTitle.getVisibility() != INVISIBLE) {
            // The cached animator is rebuilt after a configuration change, because it targets the
            // old bigTitle view and the old offset.
            if (translateOutAnimator == null || translateOutPending) {
                translateOutPending = false;
                // The big title slides up by bigTitleOffset, for example from 0 to -80. The
                // visibilities swap only at the end, so the big title stays visible while it
                // slides.
                ObjectAnimator visibleAnimator = ObjectAnimator.ofFloat(bigTitle, "TranslationY",
                        0, -bigTitleOffset);
                visibleAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        smallTitle.setVisibility(VISIBLE);
                        bigTitle.setVisibility(INVISIBLE);
                    }
                });
                translateOutAnimator = visibleAnimator;
            }
            // Repeated taps during the slide do not restart it.
            if (!translateOutAnimator.isRunning()) {
                translateOutAnimator.start();
            }
        }
    }

    public void hidePositionText() {
        if (positionText != null) {
            // GONE also makes layoutChildren skip placing the label until setPositionText makes it
            // visible again.
            positionText.setVisibility(GONE);
        }
    }

    public void updateTitleVisibility() {
        // Outside gamepad state the bar is GONE, and both touch handlers fall back to default
        // behaviour.
        if (OperateManager.getInstance().isGamePadState()) {
            titleBar.setVisibility(View.VISIBLE);
            showBigTitle(false);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * onLayout calls this instead of FrameLayout's own layout, so every child is placed here from
     * the sizes FrameLayout measured.
     */
    public void layoutChildren() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        int titleHeight = titleBar.getMeasuredHeight();
        titleBar.layout(0, 0, width, titleHeight);
        // Hot zones are 4*slop wide, centred horizontally, and slop tall. For example, a width of
        // 1080 and a slop of 60px give x from 420 to 660: y 0 to 60 for the top zone, and the last
        // 60px of the title bar for the bottom zone.
        int slop = DeviceUtils.dpToPx(20f);
        bottomRegion.set(width / 2 - 2 * slop, titleHeight - slop, width / 2 + 2 * slop,
                titleHeight);
        topRegion.set(width / 2 - 2 * slop, 0, width / 2 + 2 * slop, slop);
        bigTitleOffset = bigTitle.getMeasuredHeight() - smallTitle.getMeasuredHeight();
        inputGroup.layout(0, 0, width, height);
        if (positionText != null && positionText.getVisibility() != View.GONE) {
            int measuredWidth = positionText.getMeasuredWidth();
            int measuredHeight = positionText.getMeasuredHeight();
            // The label is centred. For example, a 1080 width and a 200px-wide label give left 440
            // and right 640.
            int left = (width - measuredWidth) / 2;
            int top = (height - measuredHeight) / 2;
            int right = left + measuredWidth;
            int bottom = top + measuredHeight;
            positionText.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onClick(View v) {
        // Title-bar buttons and the position label all share this one dispatcher, keyed by view
        // id.
        int id = v.getId();
        if (id == ViewIds.btn_back) {
            OperateManager.getInstance().cancelOperate();
        } else if (id == ViewIds.btn_revert) {
            confirmReset();
        } else if (id == ViewIds.btn_rocker) {
            OperateManager.getInstance().toggleRockerType();
        } else if (id == ViewIds.btn_comb) {
            showCombPopup();
        } else if (id == ViewIds.btn_one_key) {
            showOneKeyPopup();
        } else if (id == ViewIds.btn_burst) {
            toggleBurst();
        } else if (id == ViewIds.btn_show) {
            toggleShow();
        } else if (id == ViewIds.btn_size) {
            showAddReducePopup(v, 1);
        } else if (id == ViewIds.btn_alpha) {
            showAddReducePopup(v, 2);
        } else if (id == ViewIds.btn_effective_range) {
            showAddReducePopup(v, 3);
        } else if (id == ViewIds.tv_position) {
            showPositionPopup();
        } else if (id == ViewIds.btn_grid_alignment) {
            inputGroup.showGridSettingsPopup(v);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both flags are set before the views are rebuilt, so each animator is recreated for the
        // new bigTitle the next time it is used.
        translateOutPending = true;
        translateInPending = true;
        rebuildTitleBar();
    }

    @Override
    protected void onDetachedFromWindow() {
        OperateManager.getInstance().removeStateListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!OperateManager.getInstance().isGamePadState()) {
            return super.onInterceptTouchEvent(event);
        }
        // && binds tighter than ||. The touch is taken from the children when the small title is
        // visible and the touch is in the top zone, or when the big title is visible and the touch
        // is in the bottom zone. onTouchEvent then handles the whole gesture.
        if (smallTitle.getVisibility() == VISIBLE && topRegion.contains((int) event.getX(),
                (int) event.getY())
                || bigTitle.getVisibility() == VISIBLE && bottomRegion.contains((int) event.getX(),
                (int) event.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Orientation comes from the bounds: taller than wide means portrait, anything else means
        // sensor landscape. For example, 1080x1920 counts as portrait. Layout passes whose shape
        // does not match the configured orientation are skipped, and the children keep their
        // previous positions.
        int orientation = bottom - top > right - left ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (orientation == EmulatorSettings.getScreenOrientation()) {
            layoutChildren();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!OperateManager.getInstance().isGamePadState()) {
            return super.onTouchEvent(event);
        }
        // The top zone is checked first. Returning true for every action keeps the gesture here,
        // but the title changes only on ACTION_UP.
        if (topRegion.contains((int) event.getX(), (int) event.getY())) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showBigTitle(true);
            }
            return true;
        }
        if (bottomRegion.contains((int) event.getX(), (int) event.getY())) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                animateToSmallTitle();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 显示大标题栏
     *
     * @param animation 是否使用动画
     */
    protected void showBigTitle(boolean animation) {
        // The method runs unless the big title is already visible at translation 0 with the small
        // title invisible.
        if (bigTitle.getVisibility() != VISIBLE ||
                !(bigTitle.getTranslationY() == 0 && smallTitle.getVisibility() == INVISIBLE)) {
            if (animation) {
                if (translateInAnimator == null || translateInPending) {
                    translateInPending = false;
                    // This is the reverse of the collapse. The big title slides from
                    // -bigTitleOffset to 0, and the visibilities swap at the start so the bar is
                    // visible while it moves down.
                    ObjectAnimator visibleAnimator = ObjectAnimator.ofFloat(bigTitle, "TranslationY",
                            -bigTitleOffset, 0);
                    visibleAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            bigTitle.setVisibility(VISIBLE);
                            smallTitle.setVisibility(INVISIBLE);
                        }
                    });
                    translateInAnimator = visibleAnimator;
                }
                if (!translateInAnimator.isRunning()) {
                    translateInAnimator.start();
                }
            } else {
                // The non-animated path snaps straight to the expanded layout;
                // updateTitleVisibility uses it.
                bigTitle.setTranslationY(0);
                bigTitle.setVisibility(VISIBLE);
                smallTitle.setVisibility(INVISIBLE);
            }
        }
    }

    public void setPositionText(int centrePositionX, int centrePositionY) {
        // This does nothing when the label is absent. It also shows the label again after
        // hidePositionText hid it.
        if (positionText != null) {
            positionText.setVisibility(VISIBLE);
            positionText.setText(App.getAppContext().getResources()
                    .getString(StringIds.emu_lib_btn_position_text, centrePositionX, centrePositionY));
        }
    }

}

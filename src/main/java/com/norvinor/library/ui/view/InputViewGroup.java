/*
 * Hosts the on-screen control views, one rocker view per rocker bean and one button per click
 * bean, built from OperateManager's bean set and positioned from each bean's pixel size and X/Y.
 * Behaviour splits on OperateManager.isGamePadState(). While it is true, every touch is
 * intercepted and fed to a ViewDragHelper that moves, selects and optionally grid-snaps children,
 * and dispatchDraw paints an optional black background and alignment grid behind them. While it is
 * false, each pointer is hit-tested against the rocker and button lists and routed to them, and
 * events are also forwarded to OperateManager's operate listener. Size, effective-range and alpha
 * changes are written into the beans and then applied through layoutChildren or
 * OperateManager.updateButton. The view registers itself with OperateManager and
 * InputDeviceMonitor on attach and unregisters on detach, and it keeps the parent
 * OperateContainerLayout's position text in step with the selection.
 */
package com.norvinor.library.ui.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.BaseOperateButtonBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.ui.widget.switchbutton.SwitchButton;

import androidx.customview.widget.ViewDragHelper;

import popup.BasePopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.settings.DeviceUtils;
import app.settings.DialogUtils;
import app.settings.Logger;
import app.settings.SimulatorSettings;

import app.resource.ColorResIds;
import app.resource.Dimens;
import app.resource.LayoutIds;
import app.resource.StringIds;
import app.resource.ViewIds;

import app.share.InputDeviceMonitor;

import app.ui.callbacks.InputDeviceListener;
import app.ui.callbacks.MenuVisibilityListener;
import app.ui.callbacks.OperateButtonHolder;
import app.ui.callbacks.OperateLayout;
import app.ui.callbacks.SizeChangeListener;

/**
 * 输入控制容器（触屏操作区域承载布局）
 */
public class InputViewGroup extends FrameLayout implements
        SizeChangeListener, OperateLayout, MenuVisibilityListener,
        InputDeviceListener {

    /**
     * 日志TAG
     */
    private static final String logTag = InputViewGroup.class.getName();

    /**
     * 按键集合
     */
    private final ArrayList<OperateButton> operateButtons = new ArrayList<>();

    /**
     * 摇杆集合
     */
    private final ArrayList<BaseOperateRocker> rockers = new ArrayList<>();

    /**
     * 是否正在拖动
     */
    private boolean dragging = false;

    /**
     * 画点阵的画笔
     */
    private Paint gridPaint;
    /**
     * 最小的格子数
     */
    private final int minGridDivisions = 10;
    /**
     * 最大的格子数
     */
    private final int maxGridDivisions = 100;
    /**
     * 格子大小
     */
    private int gridCellSize = -1;

    /**
     * 亮色点阵线颜色
     */
    private final int gridLightColor = getResources().getColor(ColorResIds.white_20);
    /**
     * 暗色点阵线颜色
     */
    private final int gridDarkColor = getResources().getColor(ColorResIds.black_20);
    /**
     * 是否黑色背景
     */
    private boolean blackBackground;

    /**
     * 拖拽工具
     */
    private final ViewDragHelper dragHelper;

    /**
     * 未按下时的触控id
     */
    private final int noPointerId = -1;
    /**
     * 高亮点阵x
     */
    private int highlightX = -1;
    /**
     * 高亮点阵y
     */
    private int highlightY = -1;
    /**
     * 是否显示网格点
     */
    private boolean showGrid;
    /**
     * 网格数
     */
    private int gridDivisions;

    /**
     * Code-only constructor; it delegates with null attributes so all setup runs in the
     * three-argument constructor.
     */
    public InputViewGroup(Context context) {
        this(context, null);
    }

    public InputViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the persisted grid settings, builds the child views, then creates the drag helper. The
     * helper's callback reads showGrid and gridCellSize at event time, so later changes to those
     * fields take effect without rebuilding it.
     */
    public InputViewGroup(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Grid visibility and division count come from SimulatorSettings, and setShowGrid and
        // setGridDivisions write them back, so every new instance starts with the last choice.
        showGrid = SimulatorSettings.getInstance().isEditGridAlignmentEnabled();
        gridDivisions = SimulatorSettings.getInstance().getEditGridAlignmentNum();

        //初始化按键和摇杆
        createOperateViews();

        //操作控件拖动的回调
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            /**
             * 限制子view只在父view的区域内移动
             * @param left 建议的view左侧位置
             */
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The right bound subtracts the left padding again, giving the child the same
                // inset on both sides. For example, a 1000 px wide parent, a 200 px child and 10
                // px padding clamp left to the range 10 to 790.
                final int leftBound = getPaddingLeft();
                final int rightBound = getWidth() - child.getWidth() - leftBound;

                // The max is applied first and the min last, so when the child is wider than the
                // free space the result is rightBound.
                return Math.min(Math.max(left, leftBound), rightBound);
            }

            /**
             * 限制子view只在父view的区域内移动
             * @param top 建议的view顶部位置
             */
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // The vertical clamp mirrors the horizontal one, using the top padding as the
                // inset at both the top and the bottom.
                final int topBound = getPaddingTop();
                final int bottomBound = getHeight() - child.getHeight() - topBound;
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            /**
             * 子view被捕获开始拖动时回调
             */
            @Override
            public void onViewCaptured(View child, int state) {
                // While this flag is true, onTouchEvent skips its tap-on-empty-space deselection
                // on ACTION_UP; onViewReleased clears it.
                dragging = true;

                if (child instanceof OperateButtonHolder) {
                    // Every bean is unselected before the captured child's bean is marked, so at
                    // most one bean is left selected by a drag.
                    Set<BaseOperateButtonBean> operateButtons = OperateManager
                            .getInstance().getOperateButtons();
                    for (BaseOperateButtonBean button : operateButtons) {
                        button.setSelected(false);
                    }

                    BaseOperateButtonBean operateButtonBean = ((OperateButtonHolder) child).getOperateButtonBean();
                    if (operateButtonBean != null) {
                        operateButtonBean.setSelected(true);
                    }

                    // Shows the captured child's current top-left in the parent's position text
                    // before any movement happens.
                    updateParentPosition(
                            child.getLeft(),
                            child.getTop()
                    );

                    // drawGrid rounds these coordinates down to a cell boundary and draws a white
                    // line there, which marks the cell that a drop would snap to.
                    highlightX = child.getLeft();
                    highlightY = child.getTop();

                    // A redraw is only needed when the grid is visible, because the highlight
                    // lines are drawn only inside drawGrid.
                    if (showGrid) {
                        invalidate();
                    }

                    // Notifies every holder child through onButtonClick once the selection flags
                    // have been settled above.
                    resetAllChildren();
                }
            }

            /**
             * 子view的位置改变时回调
             */
            @Override
            public void onViewPositionChanged(View changedView,
                                              int left,
                                              int top,
                                              int dx,
                                              int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Runs on every position step of a drag, asking the parent to animate its title to
                // the small form.
                updateContainerState(false);

                // Keeps the parent's position text and the grid highlight following the child as
                // it moves.
                updateParentPosition(left, top);

                highlightX = left;
                highlightY = top;

                if (showGrid) {
                    invalidate();
                }
            }

            /**
             * 当拖动操作释放时回调
             * @param xvel x方向释放速度
             * @param yvel y方向释放速度
             */
            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                dragging = false;

                if (child instanceof OperateButtonHolder) {
                    boolean isMove = false;
                    // Reads getX and getY (which include translation) and truncates them to whole
                    // pixels before snapping.
                    int newLeft = (int) child.getX();
                    int newTop = (int) child.getY();

                    Logger.infoWithTag(logTag, newLeft + "---" + newTop);

                    //对齐到网格
                    if (showGrid && gridCellSize != -1) {
                        // Snapping subtracts the remainder, so it always moves left or up to the
                        // lower cell boundary. With a 72 px cell, a left of 150 gives a remainder
                        // of 6 and snaps to 144. The gridCellSize check skips snapping until
                        // drawGrid has computed a cell size.
                        int diffX = newLeft % gridCellSize;
                        if (diffX != 0) {
                            isMove = true;
                            newLeft = newLeft - diffX;
                            Logger.infoWithTag(logTag, "x左移" + diffX + ":" + newLeft);
                        }
                        int diffY = newTop % gridCellSize;
                        if (diffY != 0) {
                            isMove = true;
                            newTop = newTop - diffY;
                            Logger.infoWithTag(logTag, "y上移" + diffY + ":" + newTop);
                        }
                    }

                    // The bean's X and Y are written on every release, snapped or not, so a later
                    // layoutChildren places the child where it was dropped rather than at its old
                    // saved position.
                    BaseOperateButtonBean operateButtonBean = ((OperateButtonHolder) child).getOperateButtonBean();
                    operateButtonBean.setX(newLeft);
                    operateButtonBean.setY(newTop);

                    // The drag helper already moved the view to the unsnapped spot, so a relayout
                    // is needed only when snapping changed the coordinates.
                    if (isMove) {
                        updateParentPosition(newLeft, newTop);
                        layoutChildren();
                    }
                }
            }

            /**
             * 是否允许拖动指定的子view
             * true: 拖动这个 View
             * false ：不拖动
             */
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Children can be dragged only while OperateManager is in the game pad state, and
                // only if they are OperateButtonHolder views.
                return OperateManager.getInstance().isGamePadState()
                        && child instanceof OperateButtonHolder;
            }
        });
    }

    /**
     * 步进可触发范围
     * @param zoomIn true：放大 false：缩小
     * @param baseOperateButtonBean 按键bean
     * @return 是否触发成功
     */
    private boolean stepEffectiveRange(boolean zoomIn, BaseOperateButtonBean baseOperateButtonBean) {
        // Changes the touch-area ratio by 0.1 while keeping the control centred. The growth in
        // pixel size is split evenly between the two sides, so X and Y shift by half of it. It
        // returns false, with nothing changed, for a null bean or when the ratio is already at the
        // limit in the requested direction.
        if (baseOperateButtonBean == null) {
            return false;
        }
        // Only the current value is compared with the limits; the stepped value is stored as
        // computed.
        float effective = baseOperateButtonBean.getEffectiveRangeRatio();

        //可触发范围上下限
        if (effective >= BaseOperateButtonBean.MAX_EFFECTIVE_RANGE_RATIO && zoomIn) {
            return false;
        }
        if (effective <= BaseOperateButtonBean.MIN_EFFECTIVE_RANGE_RATIO && !zoomIn) {
            return false;
        }

        //原始位置
        int left = baseOperateButtonBean.getX();
        int top = baseOperateButtonBean.getY();

        float stepSize = zoomIn ? 0.1f : -0.1f;

        float newEffectiveRange = effective + stepSize;
        // The first argument false selects the effective-range variant of the size computation,
        // whereas stepSizeRatio passes true for the size ratio.
        int newWidth = baseOperateButtonBean.getChangedWidthPx(false, stepSize);
        int newHeight = baseOperateButtonBean.getChangedHeightPx(false, stepSize);
        // Integer division truncates toward zero. For example, a width going from 100 to 120 px
        // gives an offset of 10, so a left of 200 becomes 190 and the centre stays at 250.
        int offsetX = (newWidth - baseOperateButtonBean.getWidthPx()) / 2;
        int offsetY = (newHeight - baseOperateButtonBean.getHeightPx()) / 2;
        int newLeft = left - offsetX;
        int newTop = top - offsetY;

        // Both the new and the current pixel sizes are read before the new ratio is stored in the
        // bean.
        baseOperateButtonBean.setEffectiveRangeRatio(newEffectiveRange);

        baseOperateButtonBean.setX(newLeft);
        baseOperateButtonBean.setY(newTop);
        return true;
    }

    /**
     * 步进尺寸
     * @param zoomIn true：放大 false：缩小
     * @param baseOperateButtonBean 按键bean
     * @return 是否触发成功
     */
    private boolean stepSizeRatio(boolean zoomIn, BaseOperateButtonBean baseOperateButtonBean) {
        // Same centring step as stepEffectiveRange, but applied to the size ratio and bounded by
        // MIN_SIZE_RATIO and MAX_SIZE_RATIO. It returns false when nothing changed, so callers
        // skip updating the position text.
        if (baseOperateButtonBean == null) {
            return false;
        }

        float sizeRatio = baseOperateButtonBean.getSizeRatio();

        //尺寸上下限
        if (sizeRatio >= BaseOperateButtonBean.MAX_SIZE_RATIO && zoomIn) {
            return false;
        }
        if (sizeRatio <= BaseOperateButtonBean.MIN_SIZE_RATIO && !zoomIn) {
            return false;
        }

        //原始位置
        int left = baseOperateButtonBean.getX();
        int top = baseOperateButtonBean.getY();

        float stepSize = zoomIn ? 0.1f : -0.1f;

        float newSizeRatio = sizeRatio + stepSize;
        // Passing true asks the bean for the width and height that the size-ratio step would
        // produce.
        int newWidth = baseOperateButtonBean.getChangedWidthPx(true, stepSize);
        int newHeight = baseOperateButtonBean.getChangedHeightPx(true, stepSize);
        // Shrinking gives negative offsets, so X and Y move right and down by half of the size
        // lost. For example, 120 px shrinking to 100 px moves left by +10.
        int offsetX = (newWidth - baseOperateButtonBean.getWidthPx()) / 2;
        int offsetY = (newHeight - baseOperateButtonBean.getHeightPx()) / 2;
        int newLeft = left - offsetX;
        int newTop = top - offsetY;

        baseOperateButtonBean.setSizeRatio(newSizeRatio);

        baseOperateButtonBean.setX(newLeft);
        baseOperateButtonBean.setY(newTop);
        return true;
    }


    /**
     * 绘制黑色背景
     *
     * @param canvas canvas
     */
    private void drawBlackBackground(Canvas canvas) {
        // Painted only while in the game pad state with the black background switched on.
        // dispatchDraw calls it before the children are drawn, so it stays behind them.
        if (OperateManager.getInstance().isGamePadState()) {
            if (blackBackground) {
                canvas.drawColor(Color.BLACK);
            }
        }
    }

    /**
     * 绘制点阵
     *
     * @param canvas canvas
     */
    private void drawGrid(Canvas canvas) {
        // Draws the alignment grid as dark and light bands every gridCellSize pixels, vertical
        // bands first and then horizontal ones, plus one white line per axis through the
        // highlighted cell.
        if (OperateManager.getInstance().isGamePadState()) {
            if (showGrid) {
                //需要计算一下格子的大小
                if (gridCellSize == -1) {
                    // Computed lazily from the shorter side, so cells stay square. For example, a
                    // 2340×1080 view with 20 divisions gives 54 px cells. onSizeChanged and
                    // setGridDivisions reset this value to -1 to force a recomputation.
                    gridCellSize = Math.min(getWidth(), getHeight()) / gridDivisions;
                }

                if (gridPaint == null) {
                    gridPaint = new Paint();
                    gridPaint.setAntiAlias(true);
                }

                //实际使用的线的大小
                int lineSize = DeviceUtils.dpToPx(1.0f);
                //亮色线相对暗色线两侧的内缩量
                float dotSize = lineSize / 10.0f;

                float startLightBias = lineSize - dotSize;
                // For the vertical pass, endLimit is the band length (the height) and rightLimit
                // is where the loop stops (the width); the two are swapped for the horizontal
                // pass.
                int endLimit = getHeight();
                int rightLimit = getWidth();

                //使用暗色画线
                gridPaint.setColor(gridDarkColor);
                for (int cellOffsetX = 0; cellOffsetX < rightLimit; cellOffsetX += gridCellSize) {
                    canvas.drawRect(cellOffsetX, 0, cellOffsetX + lineSize, endLimit, gridPaint);
                }

                //使用亮色画线
                gridPaint.setColor(gridLightColor);
                for (int cellOffsetX = 0; cellOffsetX < rightLimit; cellOffsetX += gridCellSize) {
                    canvas.drawRect(cellOffsetX + dotSize, 0, cellOffsetX + startLightBias, endLimit, gridPaint);
                }

                // A value of -1 means nothing is highlighted; clearSelection restores it.
                if (highlightX != -1) {
                    //使用白色画线
                    gridPaint.setColor(Color.WHITE);
                    // Rounds down to a cell boundary in the same way as the snap in
                    // onViewReleased. For example, with 54 px cells a highlightX of 130 gives a
                    // line at 108.
                    int diff = highlightX - highlightX % gridCellSize;
                    canvas.drawRect(diff, 0, diff + lineSize, endLimit, gridPaint);
                }

                // The same variables are reused for the horizontal pass: bands now span the full
                // width and the loop runs down the height.
                endLimit = getWidth();
                rightLimit = getHeight();

                //使用暗色画线
                gridPaint.setColor(gridDarkColor);
                for (int cellOffsetY = 0; cellOffsetY < rightLimit; cellOffsetY += gridCellSize) {
                    canvas.drawRect(0, cellOffsetY, endLimit, cellOffsetY + lineSize, gridPaint);
                }

                //使用亮色画线
                gridPaint.setColor(gridLightColor);
                for (int cellOffsetY = 0; cellOffsetY < rightLimit; cellOffsetY += gridCellSize) {
                    canvas.drawRect(0, cellOffsetY + dotSize, endLimit, cellOffsetY + startLightBias, gridPaint);
                }

                if (highlightY != -1) {
                    //使用白色画线
                    gridPaint.setColor(Color.WHITE);
                    int diff = highlightY - highlightY % gridCellSize;
                    canvas.drawRect(0, diff, endLimit, diff + lineSize, gridPaint);
                }
            }
        }
    }

    /**
     * 刷新容器
     */
    private void refreshContainer() {
        // Hides the parent's position text; it does nothing when the parent is not an
        // OperateContainerLayout.
        if (getParent() instanceof OperateContainerLayout) {
            ((OperateContainerLayout) getParent()).hidePositionText();
        }
    }

    /**
     * 某个点是否在当前控件范围内
     * @param childView 子view
     * @param rawX 相对父布局的坐标x
     * @param rawY 相对父布局的坐标y
     * @return true：是 false：否
     */
    private boolean isPointInView(View childView, int rawX, int rawY) {
        // Invisible or gone children never count as hit. The bounds are half-open, so a point on
        // an edge shared by two adjacent children belongs only to the right or lower one.
        if (childView != null && childView.getVisibility() == VISIBLE) {
            int viewLeft = childView.getLeft();
            int viewRight = childView.getRight();
            int viewTop = childView.getTop();
            int viewBottom = childView.getBottom();

            boolean isInHorizontal = rawX >= viewLeft && rawX < viewRight;
            boolean isInVertical = rawY >= viewTop && rawY < viewBottom;

            return isInHorizontal && isInVertical;
        }
        return false;
    }

    /**
     * 更新父布局中显示的位置
     */
    private void updateParentPosition(int x, int y) {
        // Pushes the given coordinates into the parent's position text; it does nothing when the
        // parent is not an OperateContainerLayout.
        if (getParent() instanceof OperateContainerLayout) {
            ((OperateContainerLayout) getParent()).setPositionText(x, y);
        }
    }

    /**
     * 分发触控事件
     *
     * @param event 触控事件
     */
    private void forwardTouchEvent(MotionEvent event) {
        // Events go out only when an operate listener is set and OperateManager reports a game pad
        // assigned; otherwise they are dropped here.
        if (OperateManager.getInstance().getOperateListener() != null
                && OperateManager.getInstance().isGamePadAssigned()) {
            OperateManager.getInstance().getOperateListener().onTouch(event);
        }
    }

    /**
     * 重置选择
     */
    private void clearSelection() {
        // Unselects every bean, notifies the children and clears both highlight coordinates. It
        // does not redraw by itself, so the grid highlight only disappears on the next draw.
        Set<BaseOperateButtonBean> operateButtons = OperateManager
                .getInstance().getOperateButtons();
        for (BaseOperateButtonBean button : operateButtons) {
            button.setSelected(false);
        }
        resetAllChildren();
        highlightX = -1;
        highlightY = -1;
    }

    /**
     * 添加摇杆
     * @param rockerButton 摇杆bean
     * @param index 插入在第几个位置
     */
    private void addRockerView(RockerOperateButtonBean rockerButton, int index) {
        // A rocker type of NULL creates no view; CLASSIC gives the classic rocker and any other
        // value the cross rocker.
        int rockerType = rockerButton.getRockerType();
        if (rockerType == RockerOperateButtonBean.NULL) {
            return;
        }

        // The dead zone is looked up per rocker id from OperateManager rather than taken from the
        // bean.
        float deadZoneRatio = OperateManager.getInstance().getDeadZoneRatio(
                rockerButton.getId());

        //CLASSIC：经典摇杆 其他：十字摇杆
        BaseOperateRocker rockerView;
        if (rockerType == RockerOperateButtonBean.CLASSIC) {
            rockerView = new OperateClassicRocker(
                    getContext(),
                    rockerButton,
                    deadZoneRatio
            );
        } else {
            rockerView = new OperateCrossRocker(
                    getContext(),
                    rockerButton,
                    deadZoneRatio
            );
        }

        BaseOperateRocker.DirectionListener rockerTouchListener = OperateManager.getInstance().getRockerTouchListener();
        // Without a touch listener the rocker is added without calling configure, so none of the
        // refresh, direction-mode or key settings are passed to it.
        if (rockerTouchListener != null) {
            rockerView.configure(
                    OperateManager.getInstance().getRockerRefreshListener(),
                    OperateManager.getInstance().getRockerDirectionMode(),
                    rockerTouchListener,
                    OperateManager.getInstance().getRockerKeyListener()
            );
        }

        // An index of -1 appends the rocker as the last child. The rocker is also added to the
        // rockers list, which touch routing iterates.
        addView(rockerView, index);
        rockers.add(rockerView);
    }

    /**
     * 创建按键
     */
    private void createOperateViews() {
        // Children are added in the set's iteration order. Later children draw on top and are the
        // ones findTopChildUnder reports first. Beans that are neither rocker nor click beans get
        // no view.
        Set<BaseOperateButtonBean> operateButtonBeans = OperateManager.getInstance().getOperateButtons();
        for (BaseOperateButtonBean operateButtonBean : operateButtonBeans) {
            if (operateButtonBean instanceof RockerOperateButtonBean) {
                addRockerView((RockerOperateButtonBean) operateButtonBean, -1);
            } else if (operateButtonBean instanceof ClickOperateButtonBean){
                OperateButton operateButton = new OperateButton(
                        getContext(),
                        (ClickOperateButtonBean) operateButtonBean
                );
                addView(operateButton);
                // The button is tracked in operateButtons so that touch routing and findButton can
                // reach it.
                operateButtons.add(operateButton);
            }
        }
    }

    /**
     * 步进透明度
     * @param zoomIn true：增加 false：减少
     * @param baseOperateButtonBean 按键bean
     */
    private void applyAlphaStep(boolean zoomIn, BaseOperateButtonBean baseOperateButtonBean) {
        // Steps alpha by 0.2 and clamps the result into the bean's alpha range. For example, with
        // a maximum of 1.0, an alpha of 0.9 becomes 1.1 and is clamped back to 1.0. Unlike the
        // size steps, it reports no result and never moves the bean.
        if (baseOperateButtonBean == null) {
            return;
        }
        float alpha = baseOperateButtonBean.getAlpha();

        //透明度的上下限
        if (alpha >= BaseOperateButtonBean.MAX_ALPHA && zoomIn) {
            return;
        }
        if (alpha <= BaseOperateButtonBean.MIN_ALPHA && !zoomIn) {
            return;
        }

        float stepSize = zoomIn ? 0.2f : -0.2f;

        float newAlpha = Math.max(BaseOperateButtonBean.MIN_ALPHA, Math.min(BaseOperateButtonBean.MAX_ALPHA, alpha + stepSize));
        baseOperateButtonBean.setAlpha(newAlpha);
    }

    /**
     * 取消ViewGroup下所有按键
     * 包括摇杆
     * 是否选中
     */
    public void resetAllChildren() {
        // Calls onButtonClick on every holder child, rockers included, using getChildAt rather
        // than the two lists, so any holder child is covered.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof OperateButtonHolder) {
                ((OperateButtonHolder) child).onButtonClick();
            }
        }
    }

    /**
     * 按照配置重新布局所有按键
     */
    public void layoutChildren() {
        // Places every holder child from its bean's pixel size and X/Y, clamped inside this view,
        // and writes the clamped values back to the bean so the stored positions stay in bounds.
        int childCount = getChildCount();
        int parentWidth = getWidth();
        int parentHeight = getHeight();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            if (view instanceof OperateButtonHolder) {
                BaseOperateButtonBean operateButtonBean = ((OperateButtonHolder)view).getOperateButtonBean();
                if (operateButtonBean == null) {
                    continue;
                }

                int width = operateButtonBean.getWidthPx();
                int height = operateButtonBean.getHeightPx();
                int left = operateButtonBean.getX();
                int top = operateButtonBean.getY();

                // A rocker bean whose X and Y are both -1 has no saved position and goes 30 px in
                // from the left and bottom edges. For example, with a 1080 px tall view and a 300
                // px rocker, top becomes 750.
                if (operateButtonBean instanceof RockerOperateButtonBean
                        && (left == -1 && top == -1)) {
                    //未设置位置的摇杆放在左下角
                    left = 30;
                    top = parentHeight - height - 30;
                }

                // The right-edge and bottom-edge checks run after the zero floors, so they take
                // precedence. For example, a 200 px button at X 1800 in a 1920 px view moves to
                // 1720.
                if (left < 0) {
                    left = 0;
                }
                if (left + width > parentWidth) {
                    left = parentWidth - width;
                }

                if (top < 0) {
                    top = 0;
                }
                if (top + height > parentHeight) {
                    top = parentHeight - height;
                }

                operateButtonBean.setX(left);
                operateButtonBean.setY(top);

                // Sets the child's frame directly from the bean values, so any measured size of
                // the child is not used here.
                view.layout(left, top, left + width, top + height);
            }
        }
    }

    /**
     * 更新当前选中的view位置
     */
    public void updateSelectedPosition() {
        // Shows the selected bean's saved position, or hides the position text when nothing is
        // selected.
        BaseOperateButtonBean selectedButton = OperateManager.getInstance()
                .getSelectedButton();
        if (selectedButton == null) {
            refreshContainer();
        } else {
            updateParentPosition(selectedButton.getX(), selectedButton.getY());
        }
    }

    /**
     * 展示对齐点阵弹窗
     * @param anchor 弹窗父布局
     */
    public void showGridSettingsPopup(View anchor) {
        // Builds and shows the grid popup. The switches and the division label are filled from the
        // current fields before their listeners are attached, and each listener calls the matching
        // setter.
        BasePopup gridAlignmentPopup = new BasePopup(anchor, LayoutIds.emu_lib_pop_grid_alignment) {
            @Override
            protected void onInflated(View contentView) {
                SwitchButton switchGrid = contentView.findViewById(ViewIds.switch_grid);
                SwitchButton switchBlackBackground = contentView.findViewById(ViewIds.switch_black_background);
                ViewGroup layoutGridNum = contentView.findViewById(ViewIds.layout_grid_num);
                TextView textXSize = contentView.findViewById(ViewIds.tv_size);
                SeekBar seekBarXSize = contentView.findViewById(ViewIds.sb_size);

                switchBlackBackground.setCheckedImmediatelyNoEvent(blackBackground);
                switchBlackBackground.setOnCheckedChangeListener((compoundButton, checked)
                        -> setBlackBackground(checked));

                switchGrid.setCheckedImmediatelyNoEvent(showGrid);
                // The division controls are shown only while the grid switch is on, both at first
                // display and whenever the switch changes.
                layoutGridNum.setVisibility(showGrid ? VISIBLE : GONE);
                switchGrid.setOnCheckedChangeListener((compoundButton, checked) -> {
                    setShowGrid(checked);
                    layoutGridNum.setVisibility(checked ? VISIBLE : GONE);
                });

                // The label is set here because the setProgress call below triggers no progress
                // callback when the progress is already 0.
                textXSize.setText(String.valueOf(gridDivisions));

                // The seek bar runs from 0 to 90, and adding minGridDivisions maps it to 10 to 100
                // divisions. For example, a progress of 20 means 30 divisions.
                int max = maxGridDivisions - minGridDivisions;
                seekBarXSize.setMax(max);
                seekBarXSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        int newNum = progress + minGridDivisions;
                        textXSize.setText(String.valueOf(newNum));
                        // Only user moves change the grid. The programmatic setProgress below
                        // reports fromUser as false, so it updates the label without calling
                        // setGridDivisions.
                        if (fromUser) {
                            setGridDivisions(newNum);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // Called after the listener is attached, so the initial position also refreshes
                // the label.
                seekBarXSize.setProgress(gridDivisions - minGridDivisions);
            }
        }.setWidth(DeviceUtils.dpToPx(272))
                .setOffsetRes(Dimens.qb_px_30)
                .setFocusable(false)
                .setOutsideTouchable(true);
        gridAlignmentPopup.show();
    }

    /**
     * 设置是否黑色背景
     */
    public void setBlackBackground(boolean newValue) {
        // Redraws only on a real change. Unlike setShowGrid, this value is not written to
        // SimulatorSettings, so a new instance starts with the background off.
        if (newValue == blackBackground) {
            return;
        }
        blackBackground = newValue;
        invalidate();
    }

    /**
     * 设置是否显示网格
     * @param newValue true：显示 false：不显示
     */
    public void setShowGrid(boolean newValue) {
        // The new value is persisted before the redraw, so the next instance's constructor reads
        // it back.
        if (newValue == this.showGrid) {
            return;
        }
        this.showGrid = newValue;
        //记录到配置
        SimulatorSettings.getInstance().setEditGridAlignmentEnabled(newValue);
        invalidate();
    }

    /**
     * 更新容器状态
     * @param openPop true：打开弹窗 false：关闭弹窗
     */
    public void updateContainerState(boolean openPop) {
        // true shows the parent's big title; false animates it to the small title. It does nothing
        // when the parent is not an OperateContainerLayout.
        if (getParent() instanceof OperateContainerLayout) {
            if (openPop) {
                ((OperateContainerLayout) getParent()).showBigTitle(true);
            } else {
                ((OperateContainerLayout) getParent()).animateToSmallTitle();
            }
        }
    }

    @Override
    public void clearButtons() {
        // Both lists are cleared together with the child views, so touch routing cannot reach
        // removed views. The views are then rebuilt from OperateManager's current bean set.
        removeAllViews();
        operateButtons.clear();
        rockers.clear();
        createOperateViews();
        refreshContainer();
    }

    @Override
    public void reloadButtons() {
        // Asks for confirmation. The first listener calls saveOrReset(true) and the second calls
        // saveOrReset(false).
        DialogUtils.showConfirmDialog(getContext(), StringIds.emu_lib_save_config_tip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OperateManager.getInstance().saveOrReset(true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OperateManager.getInstance().saveOrReset(false);
                    }
                });
    }

    @Override
    public void addButton(BaseOperateButtonBean operateButtonBean) {
        // A null bean only sends onButtonClick to every holder child.
        if (operateButtonBean == null) {
            //bean为空时取消所有按键选中
            resetAllChildren();
            return;
        }

        int childCount = getChildCount();

        // Stops at the first holder whose bean equals the given one and calls onButtonClick on it
        // alone.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof OperateButtonHolder) {
                OperateButtonHolder button = (OperateButtonHolder) child;
                if (button.getOperateButtonBean().equals(operateButtonBean)) {
                    button.onButtonClick();
                    break;
                }
            }
        }
    }

    @Override
    public OperateButton findButton(String id) {
        // Searches only the click buttons; rocker views are never returned, and null comes back
        // when no id matches.
        for (OperateButton button : operateButtons) {
            if (button.getOperateButtonBean().getId().equals(id)) {
                return button;
            }
        }
        return null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //黑色背景
        drawBlackBackground(canvas);
        //画点阵定位
        drawGrid(canvas);
        // The background and grid are painted before the children, so the controls always draw
        // over them.
        super.dispatchDraw(canvas);
    }

    @Override
    public void removeButton(int id) {
        // The first rocker child is replaced by the current rocker bean at the same child index,
        // keeping its drawing order; with no rocker the new one goes in at index 1, or 0 when empty.
        int childCount = getChildCount();
        //未找到摇杆时插入到第1个位置
        int index = Math.min(1, childCount);
        // Only the first rocker child is taken out. It is removed from both the view tree and the
        // rockers list before the replacement is built from OperateManager.getRockerButton().
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof BaseOperateRocker) {
                removeView(child);
                rockers.remove(child);
                index = i;
                break;
            }
        }

        addRockerView(OperateManager.getInstance().getRockerButton(), index);
    }

    @Override
    public void onSizeSet(int changeId, int size) {
        // A changeId of 2 only notifies the children and redraws; otherwise a size of 2 clears the
        // selection and highlight before the redraw. Any other values do nothing.
        if (changeId == 2) {
            resetAllChildren();
            invalidate();
        } else if (size == 2) {
            clearSelection();
            invalidate();
        }
    }

    @Override
    public void onModeChanged(boolean isEdit, boolean isMove) {
        // Every mode change notifies all holder children, whatever the two flags say.
        resetAllChildren();
    }

    @Override
    public void onMenuVisible(Menu menu, boolean visible) {
        // Only these two menus trigger the notification to all children; every other menu is
        // ignored.
        if (menu == Menu.SHOW_ON_SCREEN_CONTROLS
                || menu == Menu.AUTO_HIDE_ON_SCREEN_CONTROLS_CONNECTED_GAME_PAD) {
            //取消所有选中
            resetAllChildren();
        }
    }

    @Override
    public List<BaseOperateRocker> getCurrentRockerViews() {
        // Returns the live list, so callers see rockers added or removed later, and changes they
        // make affect touch routing here.
        return rockers;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers this view and its listeners only while it is attached. onDetachedFromWindow
        // undoes each registration, so a detached view receives no callbacks from OperateManager
        // or InputDeviceMonitor.
        OperateManager.getInstance().setOperateView(this);
        OperateManager.getInstance().addStateListener(this);
        OperateManager.getInstance().addMenuListener( this);
        InputDeviceMonitor.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listeners are removed before super.onDetachedFromWindow runs.
        OperateManager.getInstance().removeStateListener(this);
        OperateManager.getInstance().setOperateView(null);
        OperateManager.getInstance().removeMenuListener(this);
        InputDeviceMonitor.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In the game pad state every touch is taken from the children so that onTouchEvent can
        // drive the drag helper; otherwise the helper decides.
        boolean gamePadState = OperateManager.getInstance().isGamePadState();
        if (gamePadState) {
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // Does not call the FrameLayout layout, so children are positioned only by layoutChildren.
        int height = bottom - top;
        int width = right - left;

        //只有当前宽高方向与设定的屏幕方向一致时才重新布局
        boolean isPortrait = height > width;
        // A square size counts as landscape. For example, 1080×2340 is portrait and is laid out
        // only when the configured orientation is SCREEN_ORIENTATION_PORTRAIT; in other cases the
        // children keep their previous frames.
        boolean orientationMatches = isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == EmulatorSettings
                .getScreenOrientation() : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == EmulatorSettings
                .getScreenOrientation();

        if (orientationMatches) {
            layoutChildren();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //需要重新计算一下格子大小
        gridCellSize = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the game pad state, a final lift outside every child clears the selection and hides
        // the position text, and that event is not given to the drag helper. A lift at the end of
        // a drag is skipped because dragging is still true.
        if (OperateManager.getInstance().isGamePadState()) {
            if (event.getAction() == MotionEvent.ACTION_UP && !dragging) {
                View childUnder = dragHelper.findTopChildUnder((int) event.getX(), (int) event.getY());
                if (childUnder == null) {
                    //取消选中
                    clearSelection();
                    refreshContainer();
                    return true;
                }
            }

            //交给dragHelper处理
            dragHelper.processTouchEvent(event);
            return true;
        }

        // Outside the game pad state, each pointer is routed by hand using its index within the
        // event.
        int action = event.getActionMasked();
        int targetIndex = 0;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                boolean isAnyPressed = false;
                if (OperateManager.getInstance().isGamePadEnabled()) {
                    // Only the pointer that went down is tested. The first rocker containing it
                    // takes it, but every button containing it is pressed, so overlapping buttons
                    // press together, and a rocker and a button can share one touch.
                    targetIndex = event.getActionIndex();
                    int pointerId = event.getPointerId(targetIndex);
                    float x = event.getX(targetIndex);
                    float y = event.getY(targetIndex);

                    //检查摇杆是否被按下
                    for (BaseOperateRocker rocker : rockers) {
                        if (isPointInView(rocker, (int)x, (int)y)) {
                            rocker.onPointerDown(pointerId, x, y);
                            isAnyPressed = true;
                            break;
                        }
                    }

                    //检查按钮是否被按下
                    for (OperateButton button : operateButtons) {
                        if (isPointInView(button, (int)x, (int)y)) {
                            button.onPointerDown(pointerId, x, y);
                            isAnyPressed = true;
                        }
                    }
                }
                //没有按中任何控件时才分发事件
                if (!isAnyPressed) {
                    forwardTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (OperateManager.getInstance().isGamePadEnabled()) {
                    //遍历所有摇杆处理
                    int pointerCount = event.getPointerCount();
                    for (int i = 0; i < pointerCount; i++) {
                        int id = event.getPointerId(i);
                        float x = event.getX(i);
                        float y = event.getY(i);

                        boolean rockerHandled = false;
                        for (BaseOperateRocker rocker : rockers) {
                            // A pointer owned by a rocker stays with that rocker even after it
                            // leaves the rocker's bounds.
                            if (rocker.getPointerId() == id) {
                                rocker.onPointerMove(id, x, y);
                                rockerHandled = true;
                                break;
                            }
                        }

                        //如果摇杆未处理此事件，则可能是按钮
                        if (!rockerHandled) {
                            for (OperateButton button : operateButtons) {
                                if (isPointInView(button, (int)x, (int)y)) {
                                    // Sliding into an unpressed button presses it with this
                                    // pointer. Leaving a button releases it only when this same
                                    // pointer owns it, so other pointers' presses are untouched.
                                    if (button.getPointerId() == noPointerId) {
                                        //滑入未按下的按钮时按下
                                        button.onPointerDown(id, x, y);
                                    }
                                } else {
                                    //滑出按钮时抬起
                                    if (button.getPointerId() == id) {
                                        button.onPointerUp(id, x, y);
                                    }
                                }
                            }
                        }
                    }
                }
                // Moves are always forwarded, whether or not a control handled them.
                forwardTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Releases are routed by pointer id rather than by position and are not gated by
                // isGamePadEnabled. This way a control pressed before the pad was disabled can
                // still be released.
                targetIndex = event.getActionIndex();
                int pointerId = event.getPointerId(targetIndex);
                float x = event.getX(targetIndex);
                float y = event.getY(targetIndex);

                //强制处理所有摇杆和按钮的抬起事件
                for (BaseOperateRocker rocker : rockers) {
                    if (rocker.getPointerId() == pointerId) {
                        rocker.onPointerUp(pointerId, x, y);
                        break;
                    }
                }

                // Every button owned by the lifted pointer is released, matching the down
                // handling, which can press several buttons at once.
                for (OperateButton button : operateButtons) {
                    if (button.getPointerId() == pointerId) {
                        button.onPointerUp(pointerId, x, y);
                    }
                }
                forwardTouchEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                //强制抬起所有触点
                for (BaseOperateRocker rocker : rockers) {
                    if (rocker.getPointerId() != noPointerId) {
                        rocker.onPointerUp(0, 0, 0);
                    }
                }

                for (OperateButton button : operateButtons) {
                    if (button.getPointerId() != noPointerId) {
                        button.onPointerUp(0, 0, 0);
                    }
                }
                forwardTouchEvent(event);
                break;
        }
        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true;
    }


    /**
     * 调整透明度
     * @param zoomIn true：增加 false：减少
     */
    public void adjustAlpha(boolean zoomIn) {
        // With no selection, every bean's alpha is stepped and updateButton is called once with
        // null; otherwise only the selected bean is stepped and passed.
        BaseOperateButtonBean baseOperateButtonBean = OperateManager
                .getInstance().getSelectedButton();

        //根据所选调整透明度
        if (baseOperateButtonBean == null) {
            Set<BaseOperateButtonBean> buttonBeans = OperateManager
                    .getInstance().getOperateButtons();
            for (BaseOperateButtonBean button : buttonBeans) {
                applyAlphaStep(zoomIn, button);
            }

            //传个null表示批量改变按钮的透明度
            OperateManager.getInstance().updateButton(null);

        } else {
            applyAlphaStep(zoomIn, baseOperateButtonBean);

            OperateManager.getInstance().updateButton(baseOperateButtonBean);
        }
    }

    /**
     * 调整可被触发范围
     * @param zoomIn true：放大 false：缩小
     */
    public void adjustEffectiveRange(boolean zoomIn) {
        // With no selection, every bean is stepped around its own centre. The relayout at the end
        // re-clamps any bean that grew past the view's edges and writes the clamped position back.
        BaseOperateButtonBean baseOperateButtonBean = OperateManager
                .getInstance().getSelectedButton();

        //根据所选调整可被触发范围
        if (baseOperateButtonBean == null) {
            Set<BaseOperateButtonBean> buttonBeans = OperateManager
                    .getInstance().getOperateButtons();
            for (BaseOperateButtonBean button : buttonBeans) {
                stepEffectiveRange(zoomIn, button);
            }
        } else {
            // The position text changes only when the step happened; it shows the shifted X and Y
            // from before layoutChildren may clamp them.
            if (stepEffectiveRange(zoomIn, baseOperateButtonBean)) {
                updateParentPosition(baseOperateButtonBean.getX(), baseOperateButtonBean.getY());
            }
        }
        layoutChildren();
    }

    /**
     * 调整大小
     * @param zoomIn true：放大 false：缩小
     */
    public void adjustSizeRatio(boolean zoomIn) {
        // Same flow as adjustEffectiveRange but for the size ratio; beans already at a limit are
        // left unchanged.
        BaseOperateButtonBean baseOperateButtonBean = OperateManager
                .getInstance().getSelectedButton();

        //根据所选调整尺寸
        if (baseOperateButtonBean == null) {
            Set<BaseOperateButtonBean> buttonBeans = OperateManager
                    .getInstance().getOperateButtons();
            for (BaseOperateButtonBean button : buttonBeans) {
                stepSizeRatio(zoomIn, button);
            }
        } else {
            if (stepSizeRatio(zoomIn, baseOperateButtonBean)) {
                updateParentPosition(baseOperateButtonBean.getX(), baseOperateButtonBean.getY());
            }
        }
        layoutChildren();
    }

    /**
     * 调整点阵大小
     * @param divisions 新的点阵数量
     */
    public void setGridDivisions(int divisions) {
        // Does nothing for an unchanged value. Otherwise it resets the cell size, persists the
        // count and redraws. For example, with a shorter side of 1080 px, 30 divisions give 36 px
        // cells on the next draw.
        if (divisions == gridDivisions) {
            return;
        }

        //需要重新计算一下格子大小
        gridCellSize = -1;
        gridDivisions = divisions;
        //记录到配置
        SimulatorSettings.getInstance().setEditGridAlignmentNum(divisions);
        invalidate();
    }
}

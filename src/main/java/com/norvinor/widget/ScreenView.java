/*
 * Each instance is a resizable rectangle for one screen inside a ScreenViewGroup, tinted and
 * labelled by whether it is primary and showing its pixel size. Touch down near an edge picks that
 * edge and shows its handle. Each move then applies the raw finger delta to that edge of a working
 * rectangle, clamps it to the parent and a minimum size, and when the group fixes the ratio also
 * derives the other dimension. The result is written back as layout params with margins, and
 * onSizeChanged refreshes the label and the edge hit zones.
 */
package com.norvinor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import app.settings.DeviceUtils;

@SuppressLint({"ViewConstructor"})
public class ScreenView extends FrameLayout {
    // Working rectangle in parent coordinates, copied from the view's bounds at touch down and
    // changed by the adjust methods.
    private int left;
    private int top;
    private int right;
    private int bottom;
    // Thickness of the edge hit zones, recomputed in onSizeChanged.
    private int minWidth;
    private int minHeight;
    private float sizeRatio = 0.25F;
    private int handleThickness;
    private int handleColor;
    private int minSize;
    // Also the smallest width allowed when the left or right edge is dragged.
    private int initialSize;
    // Smallest height for top or bottom drags: initialSize divided by the ratio. For example, 300
    // px gives 180 for the primary screen.
    private int minHeightGap;
    // Edge code from hitTestEdge; 0 while no finger is down.
    private int dragDirection = 0;
    private int touchDownRawX;
    private int touchDownRawY;
    private boolean dragging = false;
    private ScreenViewGroup parentGroup;
    private int type;
    private boolean primary;
    private View leftHandle;
    private View rightHandle;
    private View topHandle;
    private View bottomHandle;
    private TextView label;

    // type 0 marks the primary screen. That flag picks the tint, the label text, the ratio, and
    // which of the group's fixed-ratio and fixed-size settings apply.
    public ScreenView(Context context, ScreenViewGroup parentGroup, int type) {
        super(context);
        this.parentGroup = parentGroup;
        this.type = type;
        this.primary = type == 0;
        this.setBackgroundColor(Color.parseColor(primary ? "#800000FF" : "#80FF0000"));
        this.handleThickness = DeviceUtils.dpToPx(5.0F);
        this.handleColor = Color.WHITE;
        this.minSize = DeviceUtils.dpToPx(15.0F);
        this.initialSize = DeviceUtils.dpToPx(100.0F);
        float heightMultiplier = primary ? 1.6666666F : 1.3333334F;
        this.minHeightGap = (int) (initialSize / heightMultiplier);
        createLabel();
        createHandles();
    }

    // Capped at the parent's height and kept at least minHeightGap tall; if the ratio is fixed,
    // the width then follows.
    private void adjustBottom(int heightGap) {
        this.bottom += heightGap;
        int maxHeight = this.parentGroup.getHeight();
        if (this.bottom > maxHeight) {
            this.bottom = maxHeight;
        }

        if (this.bottom - this.top < this.minHeightGap) {
            this.bottom = this.top + this.minHeightGap;
        }

        this.syncRightFromBottom();
    }

    // With a fixed ratio, height = width / multiplier; for the primary screen, left 0 and right
    // 500 give bottom 300. If the parent were 250 tall, bottom becomes 250 and right is cut to 416
    // to keep the ratio.
    private void syncBottomFromRight() {
        boolean fixedRatio = this.primary ? this.parentGroup.isTopFixedRatio() : this.parentGroup.isBottomFixedRatio();
        if (fixedRatio) {
            float heightMultiplier = this.primary ? 1.6666666F : 1.3333334F;
            this.bottom = this.top + (int) ((float) (this.right - this.left) / heightMultiplier);
            int maxHeight = this.parentGroup.getHeight();
            if (this.bottom > maxHeight) {
                this.bottom = maxHeight;
                this.right = this.left + (int) ((float) (maxHeight - this.top) * heightMultiplier);
            }
        }
    }

    // Inverse of syncBottomFromRight: width = height × multiplier, so a secondary screen 300 tall
    // gets width 400. If the result passes the parent's width, right is clamped and bottom
    // recomputed.
    private void syncRightFromBottom() {
        boolean fixedRatio = this.primary ? this.parentGroup.isTopFixedRatio() : this.parentGroup.isBottomFixedRatio();
        if (fixedRatio) {
            float heightMultiplier = this.primary ? 1.6666666F : 1.3333334F;
            this.right = this.left + (int) ((float) (this.bottom - this.top) * heightMultiplier);
            int maxWidth = this.parentGroup.getWidth();
            if (this.right > maxWidth) {
                this.right = maxWidth;
                this.bottom = this.top + (int) ((float) (maxWidth - this.left) / heightMultiplier);
            }
        }
    }

    // Returns 21 top, 22 left, 23 bottom, 24 right, 25 for no edge
    private int hitTestEdge(int x, int y) {
        int viewLeft = this.getLeft();
        int viewRight = this.getRight();
        int viewBottom = this.getBottom();
        int viewTop = this.getTop();
        // Fixed-size screens never resize. The checks run in order, so a corner touch picks left
        // before top, and top before right or bottom. The matching handle is shown as a side
        // effect.
        if (this.primary && this.parentGroup.isTopFixedSize()) {
            return 25;
        } else if (!this.primary && this.parentGroup.isBottomFixedSize()) {
            return 25;
        } else if (x < this.minWidth) {
            this.leftHandle.setVisibility(View.VISIBLE);
            return 22;
        } else if (y < this.minHeight) {
            this.topHandle.setVisibility(View.VISIBLE);
            return 21;
        } else if ((viewRight - viewLeft) - x < this.minWidth) {
            this.rightHandle.setVisibility(View.VISIBLE);
            return 24;
        } else if ((viewBottom - viewTop) - y < this.minHeight) {
            this.bottomHandle.setVisibility(View.VISIBLE);
            return 23;
        } else {
            return 25;
        }
    }

    // Four bars along the edges, hidden until hitTestEdge picks an edge and hidden again when
    // pointer 0 lifts.
    private void createHandles() {
        this.leftHandle = new View(this.getContext());
        this.leftHandle.setBackgroundColor(this.handleColor);
        this.leftHandle.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(this.handleThickness, LayoutParams.MATCH_PARENT, Gravity.START);
        this.addView(this.leftHandle, lp);
        this.rightHandle = new View(this.getContext());
        this.rightHandle.setBackgroundColor(this.handleColor);
        this.rightHandle.setVisibility(View.INVISIBLE);
        lp = new FrameLayout.LayoutParams(this.handleThickness, LayoutParams.MATCH_PARENT, Gravity.END);
        this.addView(this.rightHandle, lp);
        this.topHandle = new View(this.getContext());
        this.topHandle.setBackgroundColor(this.handleColor);
        this.topHandle.setVisibility(View.INVISIBLE);
        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.handleThickness, Gravity.TOP);
        this.addView(this.topHandle, lp);
        this.bottomHandle = new View(this.getContext());
        this.bottomHandle.setBackgroundColor(this.handleColor);
        this.bottomHandle.setVisibility(View.INVISIBLE);
        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.handleThickness, Gravity.BOTTOM);
        this.addView(this.bottomHandle, lp);
    }

    private void createLabel() {
        this.label = new AppCompatTextView(this.getContext());
        this.label.setTextColor(Color.WHITE);
        this.label.setGravity(Gravity.CENTER);
        int padding = DeviceUtils.dpToPx(15.0F);
        this.label.setPadding(padding, padding, padding, padding);
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(this.label, autoSizeTextSizes, TypedValue.COMPLEX_UNIT_SP);
        this.addView(this.label, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // Clamped at the parent's left side, then kept at least initialSize wide by moving left back.
    // For example, with right 300 and initialSize 200, a left dragged to 150 becomes 100.
    private void adjustLeft(int widthGap) {
        this.left += widthGap;
        if (this.left < 0) {
            this.left = 0;
        }

        if (this.right - this.left < this.initialSize) {
            this.left = this.right - this.initialSize;
        }

        this.syncBottomFromRight();
    }

    private void updateLabel(int width, int height) {
        String text = (this.primary ? "主屏幕" : "副屏幕") + "\n" + width + "x" + height;
        this.label.setText(text);
    }

    // Capped at the parent's width and kept at least initialSize wide by moving right out.
    private void adjustRight(int widthGap) {
        this.right += widthGap;
        int maxWidth = this.parentGroup.getWidth();
        if (this.right > maxWidth) {
            this.right = maxWidth;
        }

        if (this.right - this.left < this.initialSize) {
            this.right = this.left + this.initialSize;
        }

        this.syncBottomFromRight();
    }

    // Commits the rectangle as the view's size, with the left and top margins as its position
    // inside the group.
    private void updateLayoutParams() {
        LayoutParams lp = new LayoutParams(this.right - this.left, this.bottom - this.top);
        lp.setMargins(this.left, this.top, 0, 0);
        this.setLayoutParams(lp);
    }

    // For example, with bottom 300 and minHeightGap 180, a top dragged to 200 is pulled back to
    // 120.
    private void adjustTop(int heightGap) {
        this.top += heightGap;
        if (this.top < 0) {
            this.top = 0;
        }

        if (this.bottom - this.top < this.minHeightGap) {
            this.top = this.bottom - this.minHeightGap;
        }

        this.syncRightFromBottom();
    }

    public int getDragDirection() {
        return this.dragDirection;
    }

    public int getType() {
        return this.type;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        updateLabel(width, height);
        // Each edge zone is a quarter of the size, but never less than minSize; width 400 gives
        // 100.
        this.minWidth = (int) Math.max((float) width * this.sizeRatio, this.minSize);
        this.minHeight = (int) Math.max((float) height * this.sizeRatio, this.minSize);
    }

    private int[] autoSizeTextSizes = {10, 15, 20, 25};

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointer id 0 starts or ends a drag; other fingers are ignored.
                if (event.getPointerId(event.getActionIndex()) == 0) {
                    this.dragging = true;
                    this.left = this.getLeft();
                    this.right = this.getRight();
                    this.top = this.getTop();
                    this.bottom = this.getBottom();
                    this.touchDownRawY = (int) event.getRawY();
                    this.touchDownRawX = (int) event.getRawX();
                    this.dragDirection = this.hitTestEdge((int) event.getX(), (int) event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == 0) {
                    this.dragging = false;
                    this.dragDirection = 0;
                    this.leftHandle.setVisibility(View.INVISIBLE);
                    this.rightHandle.setVisibility(View.INVISIBLE);
                    this.topHandle.setVisibility(View.INVISIBLE);
                    this.bottomHandle.setVisibility(View.INVISIBLE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragging) {
                    // Raw screen coordinates are used because the view moves with the drag, which
                    // would shift its local coordinates. The reference point is reset on each
                    // move, so dx and dy are per-event steps.
                    int touchMoveRawX = (int) event.getRawX();
                    int touchMoveRawY = (int) event.getRawY();
                    int dx = touchMoveRawX - this.touchDownRawX;
                    int dy = touchMoveRawY - this.touchDownRawY;
                    this.touchDownRawY = touchMoveRawY;
                    this.touchDownRawX = touchMoveRawX;
                    switch (this.dragDirection) {
                        case 21:
                            this.adjustTop(dy);
                            break;
                        case 22:
                            this.adjustLeft(dx);
                            break;
                        case 23:
                            this.adjustBottom(dy);
                            break;
                        case 24:
                            this.adjustRight(dx);
                            break;
                    }

                    // Runs even for code 25, writing the unchanged bounds back.
                    this.updateLayoutParams();
                }
            case MotionEvent.ACTION_OUTSIDE:
            default:
                return true;
        }
        return true;
    }

}

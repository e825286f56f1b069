/*
 * Wraps a focusable PopupWindow whose content is inflated once in the constructor and shown as a
 * drop-down under the anchor. Chainable setters store the gravity, width and offset resource, and
 * show applies them each time. onInflated runs before the first display only, and onShown after
 * every display.
 */
package popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

/**
 * 依附在锚点 View 下方弹出的窗口
 * <p>
 * 先用 set 方法配置，再 show；布局在第一次 show 时交给 onInflated，显示并完成布局后回调 onShown。
 * </p>
 */
public class BasePopup {
    private final View anchor;
    private final View contentView;
    private final PopupWindow popupWindow;
    private boolean inflated;
    private int gravity = Gravity.START;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int offsetRes;

    public BasePopup(View anchor, int layoutRes) {
        this.anchor = anchor;
        // Inflated without a parent, so the root's own layout params are not applied; the window
        // sets the size.
        contentView = LayoutInflater.from(anchor.getContext()).inflate(layoutRes, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches dismiss by default, and the transparent background leaves only the
        // content visible.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 布局已加载，在第一次显示之前调用
     */
    protected void onInflated(View view) {
    }

    /**
     * 已显示并完成布局
     */
    protected void onShown() {
    }

    /**
     * @param gravity 相对锚点的对齐方式（Gravity）
     */
    public BasePopup setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /**
     * @param width 宽度（px）
     */
    public BasePopup setWidth(int width) {
        this.width = width;
        return this;
    }

    /**
     * @param offsetRes 与锚点之间的纵向距离（尺寸资源）
     */
    public BasePopup setOffsetRes(int offsetRes) {
        this.offsetRes = offsetRes;
        return this;
    }

    public BasePopup setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
        return this;
    }

    /**
     * @param outsideTouchable 点击窗口外部时是否关闭
     */
    public BasePopup setOutsideTouchable(boolean outsideTouchable) {
        popupWindow.setOutsideTouchable(outsideTouchable);
        return this;
    }

    /**
     * @param colorRes 背景颜色资源
     */
    public BasePopup setBackgroundColor(int colorRes) {
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(anchor.getContext(), colorRes)));
        return this;
    }

    public void show() {
        // The flag makes onInflated run only before the first show, even when the popup is shown
        // again.
        if (!inflated) {
            inflated = true;
            onInflated(contentView);
        }
        // Width and offset are read at each show, so setter calls made between shows take effect
        // on the next one.
        popupWindow.setWidth(width);
        // Zero means no offset resource, which puts the popup flush under the anchor.
        int offset = offsetRes == 0 ? 0 : anchor.getResources().getDimensionPixelOffset(offsetRes);
        popupWindow.showAsDropDown(anchor, 0, offset, gravity);
        // Posted to the content view's queue so onShown runs after the window has been laid out.
        contentView.post(this::onShown);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}

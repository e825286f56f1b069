package app.guide.model;

import android.view.Gravity;

/**
 * 跟随高亮控件显示的说明布局：gravity 为 Gravity.LEFT/TOP/RIGHT 时放在高亮区域的那一侧，其余(含 0)放在下方。
 */
public class RelativeGuide {
    private final int layoutRes;
    private final int gravity;

    public RelativeGuide(int layoutRes, int gravity) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public int getGravity() {
        return gravity == 0 ? Gravity.BOTTOM : gravity;
    }
}

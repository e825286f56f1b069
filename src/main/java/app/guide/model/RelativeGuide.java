/*
 * Holds the layout resource of the text shown next to a highlight.
 */
package app.guide.model;

/**
 * 跟随高亮控件显示的说明布局，放在高亮区域下方。
 */
public class RelativeGuide {
    private final int layoutRes;

    public RelativeGuide(int layoutRes, int gravity) {
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }
}

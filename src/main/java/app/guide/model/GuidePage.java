/*
 * Describes one guide page through chained setters, each returning this page, and getters for
 * whatever draws it.
 */
package app.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页引导：背景色、整页布局(可选)、高亮控件，是否点击任意处关闭。
 */
public class GuidePage {
    private int backgroundColor = 0xB2000000;
    private int layoutRes;
    /**
     * Pages close on any tap unless a caller turns this off.
     */
    private boolean cancelable = true;
    private final List<HighLight> highLights = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /**
     * With cancelable false a tap does not close the page; only the controller does.
     */
    public GuidePage setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Each call appends one highlight, and the list keeps the order they were added.
     */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int padding, RelativeGuide relativeGuide) {
        highLights.add(new HighLight(view, padding, relativeGuide));
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Returns the live list, not a copy, so changes to it show up in this page.
     */
    public List<HighLight> getHighLights() {
        return highLights;
    }
}

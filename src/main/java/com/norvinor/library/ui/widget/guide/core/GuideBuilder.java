/*
 * Collects settings through chained setters and passes itself to a new GuideController on show().
 * The controller reads these package-private fields directly, so they must be set before show() is
 * called.
 */
package com.norvinor.library.ui.widget.guide.core;

import android.app.Activity;
import android.view.ViewGroup;

import app.guide.model.GuidePage;

/**
 * 构建一个引导：label 用来计数，anchor 是引导覆盖的布局(默认整个窗口)。
 */
public class GuideBuilder {
    final Activity activity;
    String label;
    ViewGroup anchor;
    /**
     * How many showings count before the guide is treated as seen. GuideController.finish raises
     * the stored count to at least this value.
     */
    int showCounts = 1;
    GuidePage page;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public GuideBuilder anchor(ViewGroup anchor) {
        this.anchor = anchor;
        return this;
    }

    public GuideBuilder setShowCounts(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    /**
     * Holds only one page; a second call replaces the first.
     */
    public GuideBuilder addGuidePage(GuidePage page) {
        this.page = page;
        return this;
    }

    public GuideController show() {
        GuideController controller = new GuideController(this);
        controller.show();
        return controller;
    }
}

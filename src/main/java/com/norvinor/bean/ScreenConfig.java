/*
 * A mutable bean with a no-argument constructor and setters, plus a full constructor. getText
 * gives SelectSettingBean the name to show in a list of choices. The eight bounds form two groups
 * of four, left, top, right and bottom of the top screen, then the same for the bottom screen.
 * ScreenEditActivity reads them back through the getters in that order when it recreates or
 * reverts the screens.
 */
package com.norvinor.bean;

import com.norvinor.library.bean.setting.SelectSettingBean;

/**
 * A screen layout: a preset (its id is the layout type) or a custom one with the bounds of the
 * top and bottom screens.
 */
public class ScreenConfig implements SelectSettingBean.SelectSettingDataEntity {
    private boolean custom;
    private boolean using;
    /**
     * For a custom layout this is the configId that ScreenEditActivity stores and looks up in
     * AppSettings. It also becomes part of a new layout's default name.
     */
    private int id;
    private String name;
    private int topLeft;
    private int topTop;
    private int topRight;
    private int topBottom;
    private int bottomLeft;
    private int bottomTop;
    private int bottomRight;
    private int bottomBottom;

    public ScreenConfig() {
    }

    /**
     * The arguments follow field order: the two flags, the id and name, then the top screen's
     * left, top, right and bottom, then the bottom screen's in the same sequence. Swapping two of
     * the ints here still compiles, so check the order.
     */
    public ScreenConfig(boolean custom, boolean using, int id, String name,
                        int topLeft, int topTop, int topRight, int topBottom,
                        int bottomLeft, int bottomTop, int bottomRight, int bottomBottom) {
        this.custom = custom;
        this.using = using;
        this.id = id;
        this.name = name;
        this.topLeft = topLeft;
        this.topTop = topTop;
        this.topRight = topRight;
        this.topBottom = topBottom;
        this.bottomLeft = bottomLeft;
        this.bottomTop = bottomTop;
        this.bottomRight = bottomRight;
        this.bottomBottom = bottomBottom;
    }

    @Override
    public String getText() {
        return name;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isUsing() {
        return using;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(int topLeft) {
        this.topLeft = topLeft;
    }

    public int getTopTop() {
        return topTop;
    }

    public void setTopTop(int topTop) {
        this.topTop = topTop;
    }

    public int getTopRight() {
        return topRight;
    }

    public void setTopRight(int topRight) {
        this.topRight = topRight;
    }

    public int getTopBottom() {
        return topBottom;
    }

    public void setTopBottom(int topBottom) {
        this.topBottom = topBottom;
    }

    public int getBottomLeft() {
        return bottomLeft;
    }

    public void setBottomLeft(int bottomLeft) {
        this.bottomLeft = bottomLeft;
    }

    public int getBottomTop() {
        return bottomTop;
    }

    public void setBottomTop(int bottomTop) {
        this.bottomTop = bottomTop;
    }

    public int getBottomRight() {
        return bottomRight;
    }

    public void setBottomRight(int bottomRight) {
        this.bottomRight = bottomRight;
    }

    public int getBottomBottom() {
        return bottomBottom;
    }

    public void setBottomBottom(int bottomBottom) {
        this.bottomBottom = bottomBottom;
    }
}

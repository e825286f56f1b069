/*
 * Describes a settings row with two states, tied to a Menu. Its title comes from the menu rather
 * than a stored string, and it shows one of two labels depending on whether it is in its default
 * state. Unlike the other setting rows it does not extend BaseCommonSettingBean and has no summary
 * or extra object.
 */
package com.norvinor.library.bean.setting;

import com.norvinor.library.bean.Menu;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SettingSwitchMenuBean implements MultiItemEntity {
    /**
     * 菜单
     */
    private Menu menu;
    /**
     * 默认状态Label
     */
    private String textDefault;
    /**
     * 非默认状态Label
     */
    private String textNotDefault;
    /**
     * 是否处于默认状态
     */
    private boolean isDefaultState;

    public SettingSwitchMenuBean(Menu menu, String textDefault, String textNotDefault, boolean isDefaultState) {
        this.menu = menu;
        this.textDefault = textDefault;
        this.textNotDefault = textNotDefault;
        this.isDefaultState = isDefaultState;
    }

    public boolean isDefaultState() {
        return isDefaultState;
    }

    public Menu getMenu() {
        return menu;
    }

    public String getTextDefault() {
        return textDefault;
    }

    public String getTextNotDefault() {
        return textNotDefault;
    }

    /**
     * Calls menu.getName() on every call, so menu must be non-null and a renamed menu changes the
     * title.
     */
    public String getTitle() {
        return menu.getName();
    }

    public void setDefaultState(boolean defaultState) {
        isDefaultState = defaultState;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setTextDefault(String textDefault) {
        this.textDefault = textDefault;
    }

    public void setTextNotDefault(String textNotDefault) {
        this.textNotDefault = textNotDefault;
    }

    /**
     * Flips the state, so two calls bring it back to where it started.
     */
    public void toggleIsDefaultState() {
        isDefaultState = !isDefaultState;
    }

    @Override
    public int getItemType() {
        // Row type 1 among the setting beans.
        return 1;
    }
}

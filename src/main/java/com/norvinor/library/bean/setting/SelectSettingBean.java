/*
 * Describes a settings row whose value is picked from a list. It holds the items, each of which
 * supplies its display text, the index of the chosen item, and a flag named
 * customResolveSelectEvent that stays false unless a constructor or setter sets it. The index is
 * not checked against the list, and the list is stored by reference, not copied.
 */
package com.norvinor.library.bean.setting;

import java.util.List;

public class SelectSettingBean<T extends SelectSettingBean.SelectSettingDataEntity> extends BaseCommonSettingBean {
    /**
     * 数据
     */
    private List<T> data;
    /**
     * 当前选中下标
     */
    private int selectItemIndex;

    /**
     * 是否自定义处理选择事件
     */
    private boolean customResolveSelectEvent;

    /**
     * The only thing an item must supply is the text shown for it.
     */
    public interface SelectSettingDataEntity {
        String getText();
    }

    /**
     * The data list may be null and selectItemIndex may be outside it; neither is checked here.
     */
    public SelectSettingBean(String title, List<T> data, int selectItemIndex) {
        super(title);
        this.data = data;
        this.selectItemIndex = selectItemIndex;
    }

    public List<T> getData() {
        return data;
    }

    public int getSelectItemIndex() {
        return selectItemIndex;
    }

    public boolean isCustomResolveSelectEvent() {
        return customResolveSelectEvent;
    }

    public void setCustomResolveSelectEvent(boolean customResolveSelectEvent) {
        this.customResolveSelectEvent = customResolveSelectEvent;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setSelectItemIndex(int selectItemIndex) {
        this.selectItemIndex = selectItemIndex;
    }

    public SelectSettingBean(String title, String summary, List<T> data, int selectItemIndex) {
        super(title, summary);
        this.data = data;
        this.selectItemIndex = selectItemIndex;
    }

    public SelectSettingBean(String title, String summary, Object extraObject, List<T> data, int selectItemIndex) {
        super(title, summary, extraObject);
        this.data = data;
        this.selectItemIndex = selectItemIndex;
    }

    /**
     * The constructors differ only in whether they take summary, extraObject and the flag; any of
     * these left out keep null or false.
     */
    public SelectSettingBean(String title, List<T> data, int selectItemIndex, boolean customResolveSelectEvent) {
        super(title);
        this.data = data;
        this.selectItemIndex = selectItemIndex;
        this.customResolveSelectEvent = customResolveSelectEvent;
    }

    public SelectSettingBean(String title, String summary, List<T> data, int selectItemIndex, boolean customResolveSelectEvent) {
        super(title, summary);
        this.data = data;
        this.selectItemIndex = selectItemIndex;
        this.customResolveSelectEvent = customResolveSelectEvent;
    }

    public SelectSettingBean(String title, String summary, Object extraObject, List<T> data, int selectItemIndex, boolean customResolveSelectEvent) {
        super(title, summary, extraObject);
        this.data = data;
        this.selectItemIndex = selectItemIndex;
        this.customResolveSelectEvent = customResolveSelectEvent;
    }

    @Override
    public int getItemType() {
        // Row type 5 among the setting beans.
        return 5;
    }
}

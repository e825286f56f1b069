/*
 * Base for the rows of a settings list: a title, an optional summary and an optional extra object
 * of any type. Summary and extraObject stay null unless a constructor or setter sets them.
 * Subclasses supply getItemType from MultiItemEntity, and each shown subclass returns its own
 * fixed number.
 */
package com.norvinor.library.bean.setting;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class BaseCommonSettingBean implements MultiItemEntity {
    /**
     * 标题
     */

    private String title;
    /**
     * 描述
     */

    private String summary;
    /**
     * 扩展对象
     */
    private Object extraObject;

    public BaseCommonSettingBean(String title) {
        this.title = title;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BaseCommonSettingBean(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    /**
     * A call with a literal null as the second argument matches both this and the (String, String)
     * constructor and does not compile without a cast.
     */
    public BaseCommonSettingBean(String title, Object extraObject) {
        this.title = title;
        this.extraObject = extraObject;
    }

    public BaseCommonSettingBean(String title, String summary, Object extraObject) {
        this.title = title;
        this.summary = summary;
        this.extraObject = extraObject;
    }
}

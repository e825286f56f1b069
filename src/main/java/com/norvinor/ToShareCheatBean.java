/*
 * A Serializable tree of cheats. Leaves are built with the two-argument constructor and groups
 * with the list constructor. A leaf's childList and a group's code stay null, so readers tell the
 * two apart by which field is set.
 */
package com.norvinor;

import java.io.Serializable;
import java.util.List;

/**
 * 分享给市场应用的金手指（extra "cheat_codes"），市场应用按同一类名读写，字段不可改动。
 * 单条金手指带 code；分组带 childList，radio 为单选分组。
 */
public class ToShareCheatBean implements Serializable {
    /**
     * The reading side must declare the same value, or deserialization fails.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String code;
    private List<ToShareCheatBean> childList;
    private boolean radio;

    public ToShareCheatBean(String title, String code) {
        this.title = title;
        this.code = code;
    }

    public ToShareCheatBean(String title, List<ToShareCheatBean> childList, boolean radio) {
        this.title = title;
        this.childList = childList;
        this.radio = radio;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public List<ToShareCheatBean> getChildList() {
        return childList;
    }
}

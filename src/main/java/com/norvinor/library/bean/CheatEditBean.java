/*
 * A mutable pair of description and code. The empty constructor and setters let a row be filled
 * one field at a time; the two-argument constructor builds it in one go.
 */
package com.norvinor.library.bean;

/**
 * 编辑金手指时的一行：描述和代码
 */
public class CheatEditBean {
    private String desc;
    private String code;

    public CheatEditBean() {
    }

    public CheatEditBean(String desc, String code) {
        this.desc = desc;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

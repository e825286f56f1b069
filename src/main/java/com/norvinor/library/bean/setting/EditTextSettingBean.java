/*
 * Describes a settings row edited as text: the current text, a hint, an Android input type, a
 * maximum length and a regular expression kept as a string. Each constructor assigns its fields
 * directly instead of chaining, so any field not among its parameters keeps its default. Those
 * defaults are a null hint and regexFilter, maxLength 0 and inputType TYPE_CLASS_TEXT.
 */
package com.norvinor.library.bean.setting;

import android.text.InputType;

public class EditTextSettingBean extends BaseCommonSettingBean {
    /**
     * 提示文本
     */
    private String hint;
    /**
     * 当前的文本
     */
    private String currentText;
    /**
     * inputType配置
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * 最大可以输入的内容的数量
     */
    private int maxLength;
    /**
     * 文本过滤正则
     */
    private String regexFilter;

    /**
     * Hint and regexFilter stay null and maxLength stays 0 here.
     */
    public EditTextSettingBean(String title, String currentText) {
        super(title);
        this.currentText = currentText;
    }

    public String getCurrentText() {
        return currentText;
    }

    public String getHint() {
        return hint;
    }

    public int getInputType() {
        return inputType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getRegexFilter() {
        return regexFilter;
    }

    public void setCurrentText(String currentText) {
        this.currentText = currentText;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Stored as given; nothing here compiles or checks the pattern.
     */
    public void setRegexFilter(String regexFilter) {
        this.regexFilter = regexFilter;
    }

    /**
     * Each longer constructor repeats the assignments of the shorter ones and adds one more field,
     * in the order hint, inputType, maxLength, regexFilter.
     */
    public EditTextSettingBean(String title, String currentText, String hint) {
        super(title);
        this.currentText = currentText;
        this.hint = hint;
    }

    public EditTextSettingBean(String title, String currentText, String hint, int inputType) {
        super(title);
        this.currentText = currentText;
        this.hint = hint;
        this.inputType = inputType;
    }

    public EditTextSettingBean(String title, String currentText, String hint, int inputType, int maxLength) {
        super(title);
        this.currentText = currentText;
        this.hint = hint;
        this.inputType = inputType;
        this.maxLength = maxLength;
    }

    public EditTextSettingBean(String title, String currentText, String hint, int inputType, int maxLength, String regexFilter) {
        super(title);
        this.currentText = currentText;
        this.hint = hint;
        this.inputType = inputType;
        this.maxLength = maxLength;
        this.regexFilter = regexFilter;
    }

    /**
     * The only constructor of this class that sets summary and extraObject; all others call the
     * title-only superclass constructor.
     */
    public EditTextSettingBean(String title, String summary, Object extraObject, String currentText, String hint, int inputType, int maxLength, String regexFilter) {
        super(title, summary, extraObject);
        this.currentText = currentText;
        this.hint = hint;
        this.inputType = inputType;
        this.maxLength = maxLength;
        this.regexFilter = regexFilter;
    }

    @Override
    public int getItemType() {
        // Row type 6; the shown setting beans use 1 to 6, one number each, so a new row type needs
        // a number not yet taken.
        return 6;
    }
}

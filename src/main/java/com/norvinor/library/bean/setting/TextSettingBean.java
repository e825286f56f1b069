/*
 * Describes a settings row that shows a text value and, when the flag is set, an arrow. Each
 * constructor sets only the fields it takes, so currentText stays null and the arrow flag false
 * unless given.
 */
package com.norvinor.library.bean.setting;

public class TextSettingBean extends BaseCommonSettingBean {
    /**
     * 当前的文本
     */
    private String currentText;
    /**
     * 是否显示箭头
     */
    private boolean isShowArrow;

    public TextSettingBean(String title) {
        super(title);
    }

    public String getCurrentText() {
        return currentText;
    }

    public boolean isShowArrow() {
        return isShowArrow;
    }

    public void setCurrentText(String currentText) {
        this.currentText = currentText;
    }

    public void setShowArrow(boolean showArrow) {
        isShowArrow = showArrow;
    }

    public TextSettingBean(String title, String currentText) {
        super(title);
        this.currentText = currentText;
    }

    /**
     * A String third argument selects this constructor over the (String, String, Object) one,
     * because it is the more specific match, so the value becomes currentText, not extraObject.
     */
    public TextSettingBean(String title, String summary, String currentText) {
        super(title, summary);
        this.currentText = currentText;
    }

    /**
     * Leaves currentText null; only an argument whose static type is not String reaches this
     * constructor.
     */
    public TextSettingBean(String title, String summary, Object extraObject) {
        super(title, summary, extraObject);
    }

    public TextSettingBean(String title, boolean isShowArrow) {
        super(title);
        this.isShowArrow = isShowArrow;
    }

    public TextSettingBean(String title, String summary, boolean isShowArrow) {
        super(title, summary);
        this.isShowArrow = isShowArrow;
    }

    public TextSettingBean(String title, String summary, Object extraObject, boolean isShowArrow) {
        super(title, summary, extraObject);
        this.isShowArrow = isShowArrow;
    }

    /**
     * The only constructor that sets currentText, extraObject and the arrow flag together.
     */
    public TextSettingBean(String title, String summary, String currentText, Object extraObject, boolean isShowArrow) {
        super(title, summary, extraObject);
        this.isShowArrow = isShowArrow;
        this.currentText = currentText;
    }

    @Override
    public int getItemType() {
        // Row type 3 among the setting beans.
        return 3;
    }
}

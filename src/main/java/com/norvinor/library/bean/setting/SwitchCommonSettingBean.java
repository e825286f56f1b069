/*
 * Describes an on/off settings row with its current state and the texts shown for on and off. The
 * shorter constructors chain into the four-argument one, so every instance loads both texts from
 * the app's string resources. App.getAppContext() must therefore return a usable context before
 * any instance is made.
 */
package com.norvinor.library.bean.setting;

import com.norvinor.library.App;

import app.resource.StringIds;

public class SwitchCommonSettingBean extends BaseCommonSettingBean {
    /**
     * on的文本描述
     */
    private String textOn;
    /**
     * off的文本描述
     */
    private String textOff;
    /**
     * 当前开关状态
     */
    private boolean isOn;

    public SwitchCommonSettingBean(String title, boolean isOn) {
        // Passes null as summary; the next constructor then passes null as extraObject.
        this(title, null, isOn);
    }

    public String getTextOff() {
        return textOff;
    }

    public String getTextOn() {
        return textOn;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public void setTextOff(String textOff) {
        this.textOff = textOff;
    }

    public void setTextOn(String textOn) {
        this.textOn = textOn;
    }

    public SwitchCommonSettingBean(String title, String summary, boolean isOn) {
        this(title, summary, null, isOn);
    }

    public SwitchCommonSettingBean(String title, String summary, Object extraObject, boolean isOn) {
        super(title, summary, extraObject);
        this.isOn = isOn;
        // Default texts come from string resources; setTextOn and setTextOff replace them
        // afterwards.
        textOn = App.getAppContext().getString(StringIds.emu_lib_on_zh);
        textOff = App.getAppContext().getString(StringIds.emu_lib_off_zh);
    }

    @Override
    public int getItemType() {
        // Row type 2 among the setting beans.
        return 2;
    }
}

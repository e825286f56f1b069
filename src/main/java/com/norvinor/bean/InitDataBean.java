/*
 * Adds one nested ConfigBean to the cheat payload it inherits. The config stays null until
 * setConfig is called.
 */
package com.norvinor.bean;

import com.norvinor.library.bean.CheatDataBean;

/**
 * Init data of a game from the web service: its cheats (CheatDataBean) and its emulator config.
 */
public class InitDataBean extends CheatDataBean {
    private ConfigBean config;

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }
}

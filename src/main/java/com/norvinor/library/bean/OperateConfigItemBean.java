/*
 * Serializable entry for one operate configuration slot, identified by an integer id with an
 * in-use flag. Its display name is the one stored in SimulatorSettings when that is non-empty;
 * otherwise a name is generated from the id.
 */
package com.norvinor.library.bean;

import android.text.TextUtils;

import com.norvinor.library.App;

import java.io.Serializable;

import app.settings.SimulatorSettings;

import app.resource.StringIds;

public class OperateConfigItemBean implements Serializable {

    private boolean using;

    private int id;

    public OperateConfigItemBean(boolean using, int id) {
        this.using = using;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        String configName = SimulatorSettings.getInstance().getOperateConfigName(id);
        if (!TextUtils.isEmpty(configName)) {
            return configName;
        }
        String name;
        int slotNumber;
        // Ids from 11 up are portrait slots numbered id - 10, and the rest are landscape slots
        // numbered id. So id 3 gives the landscape label plus "3", and id 13 gives the portrait
        // label plus "3".
        if (id >= 11) {
            slotNumber = id - 10;
            name = App.getAppContext().getString(StringIds.emu_lib_config_portrait);
        } else {
            slotNumber = id;
            name = App.getAppContext().getString(StringIds.emu_lib_config_landscape);
        }
        switch (slotNumber) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                name = name + slotNumber;
                break;
            // Slot numbers outside 1 to 10, such as those from id 0 or id 21, get the fixed prefix
            // before the label instead of a number.
            default:
                name = "默认" + name;
                break;
        }
        return name;
    }

    public boolean isUsing() {
        return using;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }
}

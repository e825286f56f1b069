/*
 * Serializable gamepad mapping profile identified by an integer id, with a mutable name-to-code
 * key map and an in-use flag. Its display name comes from GamePadConfigStore when a non-empty name
 * is stored there; otherwise it is built from a string resource and the id.
 */
package com.norvinor.library.bean;

import android.text.TextUtils;

import com.norvinor.library.App;

import java.io.Serializable;
import java.util.HashMap;

import app.settings.GamePadConfigStore;

import app.resource.StringIds;

public class GamePadMapperConfig implements Serializable {

    private int id;
    private boolean using;
    public HashMap<String, Integer> keyMap = new HashMap<>();

    public GamePadMapperConfig(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        String configName = GamePadConfigStore.getInstance().getConfigName(id);
        if (!TextUtils.isEmpty(configName)) {
            return configName;
        }
        // With no stored name, id 0 gives the fixed prefix before the label, and id 3 gives the
        // label followed by "3".
        String mapperName = App.getAppContext().getString(StringIds.emu_lib_menu_gamepad_mapper);
        return (id == 0 ? "默认" + mapperName : mapperName + id);
    }

    public boolean isUsing() {
        return using;
    }

    /**
     * Returns true as soon as any key has exactly three colon-separated parts, or two parts with
     * neither '+' nor '-'. For example, "1:A" or "1:2:3" return true, while keys such as "A" or
     * "1:X+" alone give false. A null or empty map gives false.
     */
    public boolean multiHandle() {
        if (keyMap == null) {
            return false;
        }
        for (String name : keyMap.keySet()) {
            // split drops trailing empty parts, so "a:" gives 1.
            int partCount = name.split(":").length;
            switch (partCount) {
                case 2:
                    if (!name.contains("+") && !name.contains("-")) {
                        return true;
                    }
                    break;
                case 3:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUsing(boolean using) {
        this.using = using;
    }

    public GamePadMapperConfig(boolean using, int id) {
        this.using = using;
        this.id = id;
    }
}

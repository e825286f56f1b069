/*
 * Leaf cheat option inside a group, shown by a multi-type list adapter. Its row type is chosen
 * from the custom flag first, then from whether it has a nonzero id.
 */
package com.norvinor.library.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CheatChildBean extends CheatBaseBean implements Serializable, MultiItemEntity {
    public CheatChildBean() {

    }

    @Override
    @JSONField(serialize = false)
    public int getItemType() {
        // Custom wins over id: custom gives 6, a nonzero cheatId gives 7, otherwise 5. These sit
        // beside the 0 to 4 used by CheatGroupBean.
        if (isCustom()) {
            return 6;
        } else if (showStatus()) {
            return 7;
        } else {
            return 5;
        }
    }

    @Override
    @JSONField(serialize = false)
    public boolean showStatus() {
        return cheatId != 0;
    }

    /**
     * User-entered option: custom, with id 0 and status 0.
     */
    public CheatChildBean(String desc, String cheatCode) {
        this.desc = desc;
        this.cheatCode = cheatCode;
        this.isCustom = true;
    }

    /**
     * Option with an id and a status; custom stays false.
     */
    public CheatChildBean(String desc, String cheatCode, long cheatId, int status) {
        this.desc = desc;
        this.cheatCode = cheatCode;
        this.cheatId = cheatId;
        this.status = status;
    }
}

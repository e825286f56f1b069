/*
 * Shared fields for cheat list entries: id, description, code, a stored status, an enable flag and
 * a custom flag. The displayed status merges the stored value with one kept in the database.
 * Delete and share selection apply only to custom cheats: their setters ignore calls on other
 * entries, and their getters report false for them. Enable and both selection flags are left out
 * of JSON, so a reloaded entry starts disabled and unselected.
 */
package com.norvinor.library.bean;

import com.norvinor.library.db.DBHelper;
import com.alibaba.fastjson.annotation.JSONField;

public abstract class CheatBaseBean {
    /**
     * Status values; UNKNOWN (0) also means "no stored override" when getFilterStatus reads the
     * database.
     */
    public static final int CHEAT_STATUS_UNKNOWN = 0;
    public static final int CHEAT_STATUS_OK = 1;
    public static final int CHEAT_STATUS_NO = 2;
    /**
     * Subclasses treat 0 as having no id, which turns off showStatus.
     */
    protected long cheatId;
    /**
     * 金手指描述
     */
    protected String desc;
    /**
     * 金手指代码
     */
    protected String cheatCode;
    /**
     * 金手指状态 {@link #getStatus()}
     */
    protected int status;
    /**
     * 是否启用
     */
    @JSONField(serialize = false)
    protected boolean enable;
    /**
     * 是否为自定义金手指
     */
    protected boolean isCustom;

    @JSONField(serialize = false)
    protected boolean deleteSelected;

    @JSONField(serialize = false)
    protected boolean shareSelected;

    public String getCheatCode() {
        return cheatCode;
    }

    public long getCheatId() {
        return cheatId;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 获取显示的状态
     *
     * @return {@link #CHEAT_STATUS_UNKNOWN}、{@link #CHEAT_STATUS_OK}、{@link #CHEAT_STATUS_NO}
     */
    @JSONField(serialize = false)
    public int getFilterStatus() {
        // Custom cheats always show OK. Other cheats query DBHelper on each call and use that
        // status unless it is UNKNOWN, in which case the field is used. A database 0 with field 2
        // gives 2; a database 1 gives 1 whatever the field holds.
        if (isCustom) {
            return CHEAT_STATUS_OK;
        } else {
            int preStatus = DBHelper.getInstance().getCheatStatus(cheatId);
            return preStatus == CHEAT_STATUS_UNKNOWN ? status : preStatus;
        }
    }

    /**
     * 获取原始状态
     *
     * @return {@link #CHEAT_STATUS_UNKNOWN}、{@link #CHEAT_STATUS_OK}、{@link #CHEAT_STATUS_NO}
     */
    public int getStatus() {
        return status;
    }

    /**
     * 是否为自定义金手指
     *
     * @return true：是；false：不是
     */
    public boolean isCustom() {
        return isCustom;
    }

    /**
     * Also checks isCustom, so a flag set while the entry was custom reads false after
     * setCustom(false).
     */
    public boolean isDeleteSelected() {
        return isCustom && deleteSelected;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isShareSelected() {
        return isCustom && shareSelected;
    }

    public void setCheatCode(String cheatCode) {
        this.cheatCode = cheatCode;
    }

    public void setCheatId(long cheatId) {
        this.cheatId = cheatId;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    /**
     * Silently ignored unless the entry is already custom, so setCustom(true) has to come first.
     */
    public void setDeleteSelected(boolean deleteSelected) {
        if (isCustom) {
            this.deleteSelected = deleteSelected;
        }
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Same custom-only guard as setDeleteSelected.
     */
    public void setShareSelected(boolean shareSelected) {
        if (isCustom) {
            this.shareSelected = shareSelected;
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Whether the status applies to this entry; excluded from JSON because it is computed.
     */
    @JSONField(serialize = false)
    public abstract boolean showStatus();
}

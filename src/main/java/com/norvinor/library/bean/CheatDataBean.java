/*
 * All cheats for one game, split into three lists of groups. The lists are held as wildcard lists
 * and handed out as List<CheatGroupBean> through unchecked casts. Each list starts empty, and each
 * setter swaps null for a new empty list, so none of the three getters returns null. getCheatList
 * builds the combined view in display order.
 */
package com.norvinor.library.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheatDataBean implements Serializable {
    private String gameName;
    private String romName;
    private List<? extends CheatGroupBean> aiWuCheatList = new ArrayList<>();
    private List<? extends CheatGroupBean> shareCheatList = new ArrayList<>();
    private List<? extends CheatGroupBean> customCheatList = new ArrayList<>();

    /**
     * The cast returns the stored list itself, not a copy, so changes made through it reach this
     * bean.
     */
    public List<CheatGroupBean> getAiWuCheatList() {
        return (List<CheatGroupBean>) aiWuCheatList;
    }

    @JSONField(serialize = false)
    public List<CheatGroupBean> getCheatList() {
        // Builds a fresh list on each call: custom groups first, then shared, then aiWu. Editing
        // it leaves the three sources unchanged, though the group objects are shared. Excluded
        // from JSON, so the groups are written only once, through their own lists.
        List<CheatGroupBean> list = new ArrayList<>();
        list.addAll(customCheatList);
        list.addAll(shareCheatList);
        list.addAll(aiWuCheatList);
        return list;
    }

    public List<CheatGroupBean> getCustomCheatList() {
        return (List<CheatGroupBean>) customCheatList;
    }

    public String getGameName() {
        return gameName;
    }

    public String getRomName() {
        return romName;
    }

    public List<CheatGroupBean> getShareCheatList() {
        return (List<CheatGroupBean>) shareCheatList;
    }

    /**
     * Null resets to an empty list; a non-null list is kept by reference.
     */
    public void setAiWuCheatList(List<? extends CheatGroupBean> aiWuCheatList) {
        if (aiWuCheatList == null) {
            this.aiWuCheatList = new ArrayList<>();
        } else {
            this.aiWuCheatList = aiWuCheatList;
        }
    }

    /**
     * Same null handling as setAiWuCheatList.
     */
    public void setCustomCheatList(List<? extends CheatGroupBean> customCheatList) {
        if (customCheatList == null) {
            this.customCheatList = new ArrayList<>();
        } else {
            this.customCheatList = customCheatList;
        }
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setRomName(String romName) {
        this.romName = romName;
    }

    public void setShareCheatList(List<? extends CheatGroupBean> shareCheatList) {
        if (shareCheatList == null) {
            this.shareCheatList = new ArrayList<>();
        } else {
            this.shareCheatList = shareCheatList;
        }
    }
}

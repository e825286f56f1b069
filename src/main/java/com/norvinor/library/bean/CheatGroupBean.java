/*
 * Top-level cheat entry for an expandable multi-type list. It is either a single cheat with its
 * own code or a header over child options, which may form a checkbox set. Constructors fix whether
 * it is custom and whether it has children; getItemType turns those, plus the id, into row types 0
 * to 4. change2SingleCheat collapses a group into one plain cheat. Expansion state lives in memory
 * only and is left out of JSON.
 */
package com.norvinor.library.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class CheatGroupBean extends CheatBaseBean implements Serializable, IExpandable<CheatChildBean>, MultiItemEntity {
    @JSONField(serialize = false)
    protected boolean mExpanded = false;
    private boolean isCheckbox;
    /**
     * haveChildren treats null and empty alike, as a plain single cheat.
     */
    private List<? extends CheatChildBean> children;

    public CheatGroupBean() {

    }

    /**
     * 多选金手指转单一金手指
     *
     * @param desc 单一金手指的描述
     * @param code 单一金手指的代码
     */
    @JSONField(serialize = false)
    public void change2SingleCheat(String desc, String code, boolean enable) {
        // Prefixes the chosen option with the group's text: group "Speed" and option "x2" give
        // "Speed:x2", and with no group text the result is just "x2". Children are then cleared,
        // so haveChildren turns false and the row type moves to a single-cheat type.
        this.desc = (TextUtils.isEmpty(this.desc) ? "" : this.desc + ":") + desc;
        this.cheatCode = code;
        this.enable = enable;
        this.children = null;
        this.isCheckbox = false;
    }

    public List<CheatChildBean> getChildren() {
        return (List<CheatChildBean>) children;
    }

    @Override
    @JSONField(serialize = false)
    public int getItemType() {
        // Children decide first. With children, custom gives 4 and non-custom gives 3. Without
        // children, custom gives 1, a nonzero id gives 2, and anything else gives 0.
        if (haveChildren()) {
            if (isCustom()) {
                return 4;
            } else {
                return 3;
            }
        } else {
            if (isCustom()) {
                return 1;
            } else {
                if (showStatus()) {
                    return 2;
                } else {
                    return 0;
                }
            }
        }
    }

    @Override
    @JSONField(serialize = false)
    public int getLevel() {
        // Groups are always at level 0 for the expandable adapter.
        return 0;
    }

    @Override
    @JSONField(serialize = false)
    public List<CheatChildBean> getSubItems() {
        // Same list as getChildren, so it is null for a group built without children.
        return getChildren();
    }

    @JSONField(serialize = false)
    public boolean haveChildren() {
        return children != null && !children.isEmpty();
    }

    public boolean isCheckbox() {
        return isCheckbox;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isExpanded() {
        return mExpanded;
    }

    public void setCheckbox(boolean checkbox) {
        isCheckbox = checkbox;
    }

    public void setChildren(List<? extends CheatChildBean> children) {
        this.children = children;
    }

    @Override
    @JSONField(serialize = false)
    public void setExpanded(boolean mExpanded) {
        this.mExpanded = mExpanded;
    }

    @Override
    @JSONField(serialize = false)
    public boolean showStatus() {
        return cheatId != 0;
    }

    /**
     * Custom single cheat with id 0 and no children, so its row type is 1.
     */
    public CheatGroupBean(String desc, String cheatCode) {
        this.desc = desc;
        this.cheatCode = cheatCode;
        this.isCustom = true;
    }

    /**
     * 自定义金手指，多选
     *
     * @param desc        总描述
     * @param children    子选项
     * @param isCheckbox  是否为多选
     */
    public CheatGroupBean(String desc, List<? extends CheatChildBean> children, boolean isCheckbox) {
        this.desc = desc;
        this.isCustom = true;
        this.children = children;
        this.isCheckbox = isCheckbox;
    }

    /**
     * Non-custom single cheat; its row type is 2 when cheatId is nonzero, otherwise 0.
     */
    public CheatGroupBean(String desc, String cheatCode, long cheatId, int status) {
        this.desc = desc;
        this.isCustom = false;
        this.cheatCode = cheatCode;
        this.cheatId = cheatId;
        this.status = status;
    }

    /**
     * 云金手指，多选
     *
     * @param desc        总描述
     * @param cheatId     云代码ID
     * @param children    子选项
     * @param isCheckbox  是否为多选
     */
    public CheatGroupBean(String desc, long cheatId, List<? extends CheatChildBean> children, boolean isCheckbox) {
        // cheatCode stays null here, since the codes belong to the children.
        this.desc = desc;
        this.isCustom = false;
        this.cheatId = cheatId;
        this.children = children;
        this.isCheckbox = isCheckbox;
    }
}

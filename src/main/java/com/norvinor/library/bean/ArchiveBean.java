/*
 * Archive entry for a multi-layout list adapter. It inherits the id, name, time and local picture
 * and file paths, and adds an int type tag. It picks its row layout from whether its picture file
 * is present on disk.
 */
package com.norvinor.library.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;

public class ArchiveBean extends BaseLocalArchiveBean implements MultiItemEntity {
    public static final int ITEM_TYPE_WITH_PIC = 0;
    public static final int ITEM_TYPE_NO_PIC = 1;

    /**
     * Values meant for the type field, set through the full constructor or setType.
     */
    public static final int NORMAL = 0;
    public static final int FAST = 1;
    public static final int AUTO = 2;
    public static final int NETWORK = 9;
    @Type
    private int type;

    public ArchiveBean() {

    }

    /**
     * Checks the disk on every call. A null or empty picture path gives ITEM_TYPE_NO_PIC, and so
     * does a path whose file does not exist. Only an existing file gives ITEM_TYPE_WITH_PIC.
     */
    @Override
    public int getItemType() {
        if (TextUtils.isEmpty(getLocalPicturePath())) {
            return ITEM_TYPE_NO_PIC;
        } else if (!new File(getLocalPicturePath()).exists()) {
            return ITEM_TYPE_NO_PIC;
        } else {
            return ITEM_TYPE_WITH_PIC;
        }
    }

    public @Type
    int getType() {
        return type;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    public ArchiveBean(@Type int type, int id, String name, String fileTime, String localPicturePath, String localFilePath) {
        super(id, name, fileTime, localPicturePath, localFilePath);
        this.type = type;
    }

    public @interface Type {
    }

}

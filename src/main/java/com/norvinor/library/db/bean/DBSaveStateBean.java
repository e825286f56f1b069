/*
 * Holds one row of the SQLite "saveState" table, adding content to the name and file path kept by
 * BaseLocalArchiveBean. The id uses AUTOINCREMENT, and localFilePath is UNIQUE, so two rows can
 * never share a path.
 */
package com.norvinor.library.db.bean;

import com.norvinor.library.bean.BaseLocalArchiveBean;

/**
 * 数据表Save State实体类
 */

public class DBSaveStateBean extends BaseLocalArchiveBean {

    /**
     * Key-内容
     */
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LOCAL_FILE_PATH = "localFilePath";
    public static final String COLUMN_NAME = "name";
    /**
     * 表名
     */
    public final static String TABLE_NAME = "saveState";
    /**
     * 创建表的SQL语句
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_CONTENT + " TEXT,"
            + COLUMN_LOCAL_FILE_PATH + " TEXT UNIQUE" + ")";
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Sets no id, so a new row can leave the id out and let AUTOINCREMENT assign it.
     */
    public DBSaveStateBean(String name, String content, String localFilePath) {
        setName(name);
        setLocalFilePath(localFilePath);
        this.content = content;
    }
    /**
     * fileTime and localPicturePath stay in the base bean only; the saveState table has no columns
     * for them.
     */
    public DBSaveStateBean(int id, String name, String content, String fileTime, String localPicturePath, String localFilePath) {
        super(id, name, fileTime, localPicturePath, localFilePath);
        this.content = content;
    }

    public DBSaveStateBean() {

    }
}

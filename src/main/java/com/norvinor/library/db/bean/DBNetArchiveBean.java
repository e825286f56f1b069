/*
 * Holds one row of the SQLite "archive" table, adding content, upload time and timestamp to the
 * name, file time and paths kept by BaseLocalArchiveBean. The column-name constants are reused to
 * build CREATE_TABLE, so a renamed constant changes both the schema and any query that uses it. In
 * that schema the three DATETIME columns default to CURRENT_TIMESTAMP when an insert leaves them
 * out. The id is declared INTEGER PRIMARY KEY without AUTOINCREMENT, so in SQLite it acts as the
 * rowid.
 */
package com.norvinor.library.db.bean;

import com.norvinor.library.bean.BaseLocalArchiveBean;

/**
 * 服务器数据实体类
 */

public class DBNetArchiveBean extends BaseLocalArchiveBean {
    /**
     * Key-内容
     */
    public static final String COLUMN_CONTENT = "content";
    /**
     * Column keys shared by CREATE_TABLE and code that reads or writes rows, so each must match
     * its column exactly.
     */
    public static final String COLUMN_FILE_TIME = "fileTime";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LOCAL_FILE_PATH = "localFilePath";
    public static final String COLUMN_LOCAL_PICTURE_PATH = "localPicturePath";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    /**
     * Key-更新时间
     */
    public static final String COLUMN_UPLOAD_TIME = "uploadTime";
    /**
     * 表名
     */
    public static final String TABLE_NAME = "archive";
    /**
     * 创建表的SQL语句
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_NAME + " TEXT,"
            + COLUMN_CONTENT + " TEXT,"
            + COLUMN_LOCAL_PICTURE_PATH + " TEXT,"
            + COLUMN_LOCAL_FILE_PATH + " TEXT,"
            + COLUMN_FILE_TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
            + COLUMN_UPLOAD_TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
            + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")";
    /**
     * Kept as Strings because SQLite stores DATETIME defaults as text, not as a date type.
     */
    private String content;
    private String uploadTime;
    private String timestamp;

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    /**
     * Leaves timestamp null; only the eight-argument constructor sets it as well.
     */
    public DBNetArchiveBean(int id, String name, String content, String fileTime, String localPicturePath, String localFilePath, String uploadTime) {
        super(id, name, fileTime, localPicturePath, localFilePath);
        this.uploadTime = uploadTime;
        this.content = content;
    }

    /**
     * Same as the seven-argument form, but also fills timestamp.
     */
    public DBNetArchiveBean(int id, String name, String content, String fileTime, String localPicturePath, String localFilePath, String uploadTime, String timestamp) {
        super(id, name, fileTime, localPicturePath, localFilePath);
        this.uploadTime = uploadTime;
        this.timestamp = timestamp;
        this.content = content;
    }
    /**
     * Leaves every field at its default, so setters must fill the row.
     */
    public DBNetArchiveBean() {

    }
}

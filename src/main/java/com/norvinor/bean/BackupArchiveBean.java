/*
 * A mutable holder that pairs a display title with a folder path. The setters let an existing
 * entry be renamed or pointed elsewhere without building a new bean.
 */
package com.norvinor.bean;

/**
 * 一个存档备份：标题（备份时间）和备份文件夹路径
 */
public class BackupArchiveBean {
    private String title;
    private String filePath;

    public BackupArchiveBean(String title, String filePath) {
        this.title = title;
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

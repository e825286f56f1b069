/*
 * Adds local picture and file path strings to the archive base. The five-argument constructor
 * hands id, name and time to the parent and stores both paths unchecked, so either may be null or
 * empty. ArchiveBean reads the picture path to choose its row layout.
 */
package com.norvinor.library.bean;

public abstract class BaseLocalArchiveBean extends BaseArchiveBean {
    private String localPicturePath;
    private String localFilePath;

    public BaseLocalArchiveBean() {

    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getLocalPicturePath() {
        return localPicturePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setLocalPicturePath(String localPicturePath) {
        this.localPicturePath = localPicturePath;
    }

    public BaseLocalArchiveBean(int id, String name, String fileTime, String localPicturePath, String localFilePath) {
        super(id, name, fileTime);
        this.localPicturePath = localPicturePath;
        this.localFilePath = localFilePath;
    }
}

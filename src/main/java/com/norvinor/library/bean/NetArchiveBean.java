/*
 * Bound by fastjson. Each JSONField maps a capitalized key of the reply, such as FileLink, onto
 * the lowercase field. Renaming a Java field therefore leaves parsing intact, while changing an
 * annotation name stops that key from being read.
 */
package com.norvinor.library.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A shared save state as the web service describes it: title and date (from BaseArchiveBean), its
 * text, the links of its cover and file, and the file's MD5.
 */
public class NetArchiveBean extends BaseArchiveBean {
    @JSONField(name = "Content")
    private String content;
    @JSONField(name = "Cover")
    private String cover;
    @JSONField(name = "FileLink")
    private String fileLink;
    @JSONField(name = "Md5")
    private String md5;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFileLink() {
        return fileLink;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}

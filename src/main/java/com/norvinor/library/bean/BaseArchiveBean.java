/*
 * Serializable base holding an archive's int id, name and time string. fastjson maps name to the
 * JSON key Title and fileTime to PostDate, while id keeps its own name. Subclasses pass all three
 * through the three-argument constructor; the no-argument one leaves them at 0 and null.
 */
package com.norvinor.library.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public abstract class BaseArchiveBean implements Serializable {
    private int id;
    @JSONField(name = "Title")
    private String name;
    @JSONField(name = "PostDate")
    private String fileTime;

    public BaseArchiveBean() {

    }

    public String getFileTime() {
        return fileTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setFileTime(String fileTime) {
        this.fileTime = fileTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BaseArchiveBean(int id, String name, String fileTime) {
        this.id = id;
        this.name = name;
        this.fileTime = fileTime;
    }
}

/*
 * Two fields with plain accessors. An instance built with the no-argument constructor has a null
 * action and keyId until the setters fill it, which is how fastjson builds it.
 */
package com.norvinor.library.bean;

import java.io.Serializable;

/**
 * 一键操作中的一步。keyId 是按键 id(如 "A")、Direction 的名字或 "SEND"。
 * Stored with the layout JSON (fastjson) and copied by serialization, so it keeps a no-arg
 * constructor, setters and Serializable.
 */
public class OneKeyOperate implements Serializable {
    private Action action;
    private String keyId;

    public OneKeyOperate() {
    }

    public OneKeyOperate(Action action, String keyId) {
        this.action = action;
        this.keyId = keyId;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}

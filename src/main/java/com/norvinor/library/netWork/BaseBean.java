/*
 * A generic reply envelope bound by fastjson through the capitalized JSONField names. T fixes the
 * payload type, so one class serves every reply. A reply without Data leaves data null.
 */
package com.norvinor.library.netWork;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Envelope of every reply of the web service: Code 0 means success, Message says why otherwise,
 * Data holds the payload.
 */
public class BaseBean<T> {
    @JSONField(name = "Code")
    private int code;
    @JSONField(name = "Message")
    private String message;
    @JSONField(name = "Data")
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

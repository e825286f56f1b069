/*
 * Generic wrapper pairing any value with a checked flag, which starts unchecked. setChecked
 * returns the same wrapper so it can be chained, as in new CheckBean<>(x).setChecked(true).
 */
package com.norvinor.library.bean;

public class CheckBean<T> {
    private boolean isChecked;
    private T data;

    public CheckBean(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public CheckBean<T> setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public void setData(T data) {
        this.data = data;
    }

    public CheckBean(T data, boolean isChecked) {
        this.data = data;
        this.isChecked = isChecked;
    }
}

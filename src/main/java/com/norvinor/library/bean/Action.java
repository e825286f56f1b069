/*
 * Three kinds of step; OneKeyOperate pairs one with a key id.
 */
package com.norvinor.library.bean;

/**
 * 一键操作的单步动作：按下、抬起、间隔(发送前等待)
 */
public enum Action {
    DOWN,
    UP,
    SEND,
}

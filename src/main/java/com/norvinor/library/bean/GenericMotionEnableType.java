/*
 * NOT_SET is separate from DISABLE, so an untouched choice can be told apart from a refusal.
 */
package com.norvinor.library.bean;

/**
 * Whether generic motion events (gamepad sticks) are handled: not set yet, on or off.
 */
public enum GenericMotionEnableType {
    NOT_SET, ENABLE, DISABLE
}

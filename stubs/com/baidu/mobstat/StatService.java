/*
 * Both methods ignore their arguments and do nothing, unlike the SDK.
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the Baidu Mobile Statistics SDK (analytics), which no registry serves. It records
 * nothing and sends nothing.
 */
public class StatService {

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void start(Context context) {
    }
}

/*
 * Wraps android.util.Log; isDebug is fixed at true here, so d and i always forward to Log.
 */
package com.dorrono.libs.vmshare.util;

import android.util.Log;

/**
 * 日志打印类
 *
 */

public class Logger2 {
    // 设置是否打印日志
    private static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg);
    }
}

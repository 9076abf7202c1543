package com.dorrono.lib.utils;

import android.util.Log;

import com.dorrono.lib.CommonLib;

/**
 * Logcat wrappers of the common library: debug lines show in debuggable builds only.
 */
public class LogUtils {

    public static void debug(String tag, String msg) {
        if (CommonLib.isDebuggable()) {
            Log.d(tag, msg);
        }
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}

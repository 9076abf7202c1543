package com.tencent.ilivesdk.core;

import android.util.Log;

/**
 * Stand-in for the Tencent iLive SDK's logger: writes to logcat.
 */
public class ILiveLog {
    public static void kw(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void ki(String tag, String msg) {
        Log.i(tag, msg);
    }
}

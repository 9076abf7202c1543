package com.tencent.bugly.imsdk.proguard;

import android.util.Log;

/**
 * Stand-in for the Bugly crash reporter's own logger (name kept as proguard.x calls it).
 */
public final class w {
    /** Logs the throwable; true when it was logged. */
    public static boolean a(Throwable t) {
        Log.w("Bugly", t);
        return true;
    }
}

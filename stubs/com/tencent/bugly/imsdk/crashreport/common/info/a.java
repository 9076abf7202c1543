package com.tencent.bugly.imsdk.crashreport.common.info;

import android.content.Context;

/**
 * Stand-in for the Bugly crash reporter's app information (name kept as the log buffer
 * proguard.x calls it): the process name, and no native crash handler, since none is loaded here.
 */
public class a {
    private static a instance;

    /** Native crash handler that also keeps log lines; none here. */
    public NativeLog C;
    /** The process name. */
    public String d;

    public interface NativeLog {
        boolean appendLogToNative(String level, String tag, String log);
    }

    private a(Context context) {
        d = context.getApplicationInfo().processName;
    }

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a(context.getApplicationContext());
        }
        return instance;
    }

    /** Null until a(Context) has run. */
    public static synchronized a b() {
        return instance;
    }
}

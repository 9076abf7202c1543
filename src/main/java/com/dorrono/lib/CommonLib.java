package com.dorrono.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Set-up of the common library, called once from the application's onCreate.
 */
public class CommonLib {

    private static boolean debuggable;

    public static void init(Context context) {
        debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True in a debuggable build; false before init.
     */
    public static boolean isDebuggable() {
        return debuggable;
    }
}

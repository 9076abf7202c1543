/*
 * Stand-in for Meizu Flyme's com.meizu.flyme.reflect.StatusBarProxy (Flyme SDK).
 * This is not a Meizu phone: the Flyme window flags are absent, so nothing is set and the call
 * answers false, as on stock Android.
 */
package com.meizu.flyme.reflect;

import android.view.Window;

public class StatusBarProxy {
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        return false;
    }
}

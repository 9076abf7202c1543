/*
 * Stand-in for Meizu Flyme's com.meizu.flyme.reflect.ActionBarProxy (Flyme SDK).
 * This is not a Meizu phone: there is no SmartBar, as on stock Android.
 */
package com.meizu.flyme.reflect;

public class ActionBarProxy {
    public static boolean hasSmartBar() {
        return false;
    }
}

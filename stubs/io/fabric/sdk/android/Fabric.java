package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric's start-up. There is no Fabric service here: it notes the kits it is given
 * in the log.
 */
public class Fabric {
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "kit started: " + kit.getClass().getSimpleName());
        }
    }
}

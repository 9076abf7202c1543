package com.mob;

import android.content.Context;

/**
 * Stand-in for the Mob SDK start-up under ShareSDK: keeps the app's context.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    /** Null before init. */
    public static Context getContext() {
        return context;
    }
}

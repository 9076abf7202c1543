package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;

import cn.tee3.avd.AVDEngine;

/**
 * Stand-in for the Qiniu RTC SDK's start-up (the app calls it by this one-letter name): starts the
 * media engine.
 */
public class f {
    public static void a(Context context) {
        AVDEngine.instance().init(context.getApplicationContext());
    }
}

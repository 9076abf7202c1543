package com.qiniu.pili.droid.rtcstreaming.core;

import android.os.SystemClock;

/**
 * Stand-in for the Qiniu RTC SDK's frame throttle: lets through at most the set number of frames
 * a second (all of them while no rate is set).
 */
public final class VideoFrameThrottle {
    private long intervalMillis;
    private long lastFrameMillis = -1;

    public void setFrameRate(int fps) {
        intervalMillis = fps > 0 ? 1000L / fps : 0;
    }

    public boolean shouldDropFrame() {
        long now = SystemClock.elapsedRealtime();
        if (intervalMillis > 0 && lastFrameMillis >= 0 && now - lastFrameMillis < intervalMillis) {
            return true;
        }
        lastFrameMillis = now;
        return false;
    }
}

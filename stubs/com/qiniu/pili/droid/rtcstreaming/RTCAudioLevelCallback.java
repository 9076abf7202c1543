package com.qiniu.pili.droid.rtcstreaming;

/**
 * Stand-in for the Qiniu RTC callback of audio levels.
 */
public interface RTCAudioLevelCallback {
    void onAudioLevelChanged(AudioLevelInfo info);
}

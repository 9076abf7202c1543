package com.qiniu.pili.droid.rtcstreaming;

import cn.tee3.avd.MAudio;

/**
 * Stand-in for the Qiniu RTC audio level of one user.
 */
public class AudioLevelInfo {
    public final String userId;
    public final int level;

    public AudioLevelInfo(MAudio.AudioInfo info) {
        userId = info.userId;
        level = info.level;
    }
}

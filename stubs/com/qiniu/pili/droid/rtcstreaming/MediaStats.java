package com.qiniu.pili.droid.rtcstreaming;

import cn.tee3.avd.Room;

/**
 * Stand-in for the Qiniu RTC statistics of one stream: what the engine counted of it.
 */
public class MediaStats {
    public final long frames;
    public final long bytes;

    public MediaStats(Room.StreamStats stats) {
        frames = stats != null ? stats.frames : 0;
        bytes = stats != null ? stats.bytes : 0;
    }
}

package com.qiniu.pili.droid.rtcstreaming;

/**
 * Stand-in for the Qiniu RTC conference configuration. The app sets it through the one-letter
 * setters it calls (a, b, c); MeetingSession and StreamingSession read it through the getters.
 */
public class RTCConferenceConfig {
    /** The picture's aspect ratio. */
    public enum a {
        RATIO_16_9
    }

    /** 16:9 encoding sizes by size level 0, 1 and 2, in 16-aligned pixels. */
    private static final int[][] SIZES = {{432, 240}, {848, 480}, {1280, 720}};

    private a ratio = a.RATIO_16_9;
    private int sizeLevel = 1;
    private int fps = 20;
    private int minBitrate;
    private int maxBitrate;
    private int reconnectTimes = 3;
    private boolean hwCodecEnabled;

    /** Aspect ratio of the video. */
    public void a(a ratio) {
        this.ratio = ratio;
    }

    /** Size level of the video: 0 small, 1 medium, 2 large. */
    public void a(int sizeLevel) {
        this.sizeLevel = Math.max(0, Math.min(SIZES.length - 1, sizeLevel));
    }

    /** Bitrate range in bits per second; 0 leaves it to the engine. */
    public void a(int minBitrate, int maxBitrate) {
        this.minBitrate = minBitrate;
        this.maxBitrate = maxBitrate;
    }

    /** Frames per second. */
    public void b(int fps) {
        this.fps = fps;
    }

    /** How often a lost connection is retried. */
    public void c(int reconnectTimes) {
        this.reconnectTimes = reconnectTimes;
    }

    /** Whether hardware codecs are used. */
    public void a(boolean hwCodecEnabled) {
        this.hwCodecEnabled = hwCodecEnabled;
    }

    /** Extra options of the join; none are set through this configuration. */
    public Object getJoinOptions() {
        return null;
    }

    public boolean isHWCodecEnabled() {
        return hwCodecEnabled;
    }

    public int getReconnectTimes() {
        return reconnectTimes;
    }

    /** Milliseconds. */
    public int getConnectTimeout() {
        return 5000;
    }

    public int getVideoWidth() {
        return SIZES[sizeLevel][0];
    }

    public int getVideoHeight() {
        return SIZES[sizeLevel][1];
    }

    public int getVideoFps() {
        return fps;
    }

    public int getVideoEncodingWidth() {
        return getVideoWidth();
    }

    public int getVideoEncodingHeight() {
        return getVideoHeight();
    }

    public int getVideoEncodingFps() {
        return fps;
    }

    public int getMinVideoBitrate() {
        return minBitrate;
    }

    public int getMaxVideoBitrate() {
        return maxBitrate;
    }

    /** Whether the configuration is in force; it always is. */
    public boolean isEnabled() {
        return true;
    }
}

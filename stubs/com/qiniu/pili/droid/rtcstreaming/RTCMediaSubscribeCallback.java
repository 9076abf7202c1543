package com.qiniu.pili.droid.rtcstreaming;

/**
 * Stand-in for the Qiniu RTC callback that decides whether a user's video is subscribed.
 */
public interface RTCMediaSubscribeCallback {
    boolean isSubscribeVideoStream(String userId);
}

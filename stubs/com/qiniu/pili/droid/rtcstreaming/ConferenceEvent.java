package com.qiniu.pili.droid.rtcstreaming;

/**
 * Stand-in for the Qiniu RTC conference events (the app's one-letter name for it is this enum).
 */
public enum ConferenceEvent {
    CONNECTING, CONNECTED, CONNECT_FAIL, VIDEO_PUBLISH_SUCCESS, VIDEO_PUBLISH_FAILED, AUDIO_PUBLISH_SUCCESS,
    AUDIO_PUBLISH_FAILED, USER_JOINED_AGAIN, USER_KICKOUT_BY_HOST
}

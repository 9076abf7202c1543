package com.qiniu.pili.droid.rtcstreaming;

/**
 * Stand-in for the Qiniu RTC callback of a conference start.
 */
public interface RTCStartConferenceCallback {
    void onStartConferenceSuccess();

    void onStartConferenceFailed(int errorCode);
}

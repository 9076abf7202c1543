package com.qiniu.pili.droid.rtcstreaming;

/**
 * Stand-in for the Qiniu RTC listener of conference events.
 */
public interface RTCConferenceStateChangedListener {
    void onConferenceStateChanged(ConferenceEvent event, int extra);
}

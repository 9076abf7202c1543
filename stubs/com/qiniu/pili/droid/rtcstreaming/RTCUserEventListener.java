package com.qiniu.pili.droid.rtcstreaming;

/**
 * Stand-in for the Qiniu RTC listener of users joining and leaving.
 */
public interface RTCUserEventListener {
    void onUserJoinConference(String userId);

    void onUserLeaveConference(String userId);
}

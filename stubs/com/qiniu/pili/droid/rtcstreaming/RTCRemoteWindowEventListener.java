package com.qiniu.pili.droid.rtcstreaming;

/**
 * Stand-in for the Qiniu RTC listener of the remote windows.
 */
public interface RTCRemoteWindowEventListener {
    void onRemoteWindowAttached(RTCVideoWindow window, String userId);

    void onRemoteWindowDetached(RTCVideoWindow window, String userId);

    void onFirstRemoteFrameArrived(String userId);
}

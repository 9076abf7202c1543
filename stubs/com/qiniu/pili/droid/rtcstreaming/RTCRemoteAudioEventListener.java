package com.qiniu.pili.droid.rtcstreaming;

/**
 * Stand-in for the Qiniu RTC listener of other users' audio.
 */
public interface RTCRemoteAudioEventListener {
    void onRemoteAudioPublished(String userId);

    void onRemoteAudioUnpublished(String userId);
}

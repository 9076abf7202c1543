package com.qiniu.pili.droid.rtcstreaming;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.rtcstreaming.core.MeetingSession;
import com.qiniu.pili.droid.rtcstreaming.core.RoomManager;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

/**
 * Stand-in for the Qiniu RTC streaming manager (the app calls it by this one-letter name). It hands
 * the conference on to MeetingSession: listeners, config, remote windows, start, stop and release.
 * There is no camera here, so the local preview stays empty and nothing is published from it.
 */
public class b {
    private final MeetingSession session = new MeetingSession();
    private final AspectFrameLayout previewLayout;
    private final GLSurfaceView previewSurface;
    private final AVCodecType codecType;
    private CameraStreamingSetting cameraSetting;

    public b(Context context, AspectFrameLayout previewLayout, GLSurfaceView previewSurface, AVCodecType codecType) {
        this.previewLayout = previewLayout;
        this.previewSurface = previewSurface;
        this.codecType = codecType;
    }

    public void a(RTCRemoteAudioEventListener listener) {
        session.setRemoteAudioEventListener(listener);
    }

    public void a(RTCUserEventListener listener) {
        session.setUserEventListener(listener);
    }

    public void a(RTCRemoteWindowEventListener listener) {
        session.setRemoteWindowEventListener(listener);
    }

    public void a(RTCMediaSubscribeCallback callback) {
        session.setMediaSubscribeCallback(callback);
    }

    public void a(RTCConferenceStateChangedListener listener) {
        session.setConferenceStateChangedListener(listener);
    }

    public void a(RTCConferenceConfig config) {
        session.setConfig(config);
    }

    public void a(RTCVideoWindow window) {
        session.addRemoteWindow(window);
    }

    /** Prepares the local camera with these settings; microphoneSetting null keeps the defaults. */
    public void a(CameraStreamingSetting setting, Object microphoneSetting) {
        cameraSetting = setting;
    }

    /** Starts (joins) the conference roomName as userId. */
    public void a(String userId, String roomName, String roomToken, RTCStartConferenceCallback callback) {
        session.startConference(roomName, userId, roomToken, callback);
    }

    /** Stops the conference and leaves its room. */
    public void d() {
        session.stopConference();
        RoomManager.getInstance().leaveRoom();
    }

    /** Stops the conference, frees the remote windows and leaves the room. */
    public void b() {
        session.release();
        RoomManager.getInstance().leaveRoom();
    }

    /** Resumes the local preview; there is none here. */
    public void f() {
    }

    /** Pauses the local preview; there is none here. */
    public void g() {
    }
}

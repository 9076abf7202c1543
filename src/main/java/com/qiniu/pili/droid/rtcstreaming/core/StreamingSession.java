/*
 * Feeds app-supplied raw video and audio frames into a room-based conferencing engine and hands
 * the engine's mixed video and audio back to the app. Local capture is started lazily by whichever
 * of startMixDataCallback or startRTCStreaming runs first. It is torn down only when both have
 * been stopped. That setup obtains the room, creates a fake camera and capturer, opens the
 * microphone and registers the engine listeners. A remote camera is subscribed only while an idle
 * RTCVideoWindow exists, and onSubscribeResult then binds the stream to the first idle window.
 * Engine callbacks are translated into ConferenceEvent notifications, and window state changes are
 * posted to the main thread.
 */
package com.qiniu.pili.droid.rtcstreaming.core;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.tee3.avd.AVDEngine;
import cn.tee3.avd.Device;
import cn.tee3.avd.FakeAudioCapturer;
import cn.tee3.avd.FakeVideoCapturer;
import cn.tee3.avd.MAudio;
import cn.tee3.avd.MUserManager;
import cn.tee3.avd.MVideo;
import cn.tee3.avd.PublishVideoOptions;
import cn.tee3.avd.Room;
import cn.tee3.avd.RoomInfo;
import cn.tee3.avd.User;
import cn.tee3.avd.VideoOptions;
import cn.tee3.avd.VideoRenderer;

import com.qiniu.pili.droid.rtcstreaming.AudioLevelInfo;
import com.qiniu.pili.droid.rtcstreaming.ConferenceEvent;
import com.qiniu.pili.droid.rtcstreaming.MediaStats;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioLevelCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceConfig;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaSubscribeCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Each window passed to addRemoteWindow registers this session as its overlay listener, so a
 * change to a window's overlay rectangle comes back through updateWindowOverlay.
 */
public final class StreamingSession implements RTCVideoWindow.OverlayUpdateListener {
    private static final String TAG = "StreamingSession";

    private RTCConferenceStateChangedListener conferenceStateListener;
    private RTCRemoteWindowEventListener remoteWindowListener;
    private RTCUserEventListener userEventListener;
    private RTCAudioLevelCallback audioLevelCallback;
    private VideoFrameListener videoFrameListener;
    private AudioFrameListener audioFrameListener;
    /**
     * Throttle whose frame rate is set from the config's encoding fps in setStreamingConfig;
     * inputVideoFrame asks it about every frame before doing any format or capture work.
     */
    private VideoFrameThrottle mediaConfig;
    /**
     * Window pool owned by the app. A window counts as idle while its renderer's video id is null
     * and as bound once onSubscribeResult sets that id.
     */
    private ArrayList<RTCVideoWindow> remoteWindows;
    private MAudio audioModule;
    private MVideo videoModule;
    private RTCMediaSubscribeCallback mediaSubscribeCallback;
    /**
     * Set only at the end of a fully successful startLocalCapture. Both streaming modes call that
     * method and skip it when this flag is already true, so the two modes share one capture.
     */
    private boolean localCaptureStarted = false;
    /**
     * This flag and mixCallbackStarted each keep local capture alive. A stop method tears capture
     * down only when the other flag is false.
     */
    private boolean rtcStreamingStarted = false;
    private boolean mixCallbackStarted = false;
    /**
     * Gates inputVideoFrame and inputAudioFrame. Each stop method clears it first and then sets it
     * back to the other mode's flag, so it stays true while either mode is running.
     */
    private volatile boolean available = false;
    private RTCConferenceConfig streamingConfig;
    /**
     * Updated from the asynchronous onOpenMicrophoneResult and onCloseMicrophoneResult callbacks,
     * not from the return value of openMicrophone.
     */
    private boolean microphoneOpened = false;
    private MVideo.Camera localCamera;
    private FakeVideoCapturer fakeVideoCapturer;
    private Room room;
    private AVDEngine engine;
    /**
     * Frame counter and window start for the fps log line in mixerDataListener; both are reset
     * when a window longer than one second is logged.
     */
    private int videoFrameCount = 0;
    private long lastFpsTimeMillis = 0;

    /**
     * Mixer size stays at -1 until setMixerRect or setMixerRectF is called. startMixDataCallback
     * uses an explicit size and overlay only when both values are positive.
     */
    private int mixerWidth = -1;
    private int mixerHeight = -1;
    /**
     * After either setter runs, exactly one of mixerRect and mixerRectF is non-null, because each
     * setter clears the other.
     */
    private Rect mixerRect = null;
    private RectF mixerRectF = null;
    private boolean videoEnabled = true;
    /**
     * Format code of the frames last pushed: 0 maps to I420 and 1 to NV21 in toFourccType, and any
     * other value falls back to I420. stopLocalVideo resets it to 0.
     */
    private int videoFormat = 0; // I420 for default
    private boolean statsEnabled = false;

    /**
     * Applies engine-wide options on the shared AVDEngine instance, so they affect every user of
     * the engine, not only this session: H264 codec priority, 16-byte resolution alignment,
     * width/height swap by rotation, and three camera capability lists. Stores the audio-only
     * switch; when videoEnabled is false, no fake camera is created or published and no video
     * mixer listener is set.
     */
    public StreamingSession(boolean videoEnabled) {
        RoomManager.getInstance();
        engine = AVDEngine.instance();
        setVideoCodec("H264");

        // 16 bytes align width/height
        engine.setOption(AVDEngine.Option.eo_video_resolution_16balign, "true");
        engine.setOption(AVDEngine.Option.eo_video_swapwh_by_rotation, "true");

        // Capabilities are grouped by size: a large group from 1920x1088 down to 720x544, a middle
        // group of 640-wide sizes, and a small group from 432x240 down to 192x144, all at 20 fps.
        // They are passed to setSupportedCapabilities in that order.
        List<MVideo.CameraCapability> capabilities1 = new LinkedList<>();
        capabilities1.add(new MVideo.CameraCapability(1920, 1088, 20));
        capabilities1.add(new MVideo.CameraCapability(1440, 1088, 20));
        capabilities1.add(new MVideo.CameraCapability(1280, 720, 20));
        capabilities1.add(new MVideo.CameraCapability(960, 720, 20));
        capabilities1.add(new MVideo.CameraCapability(960, 544, 20));
        capabilities1.add(new MVideo.CameraCapability(848, 480, 20));
        capabilities1.add(new MVideo.CameraCapability(720, 544, 20));

        List<MVideo.CameraCapability> capabilities2 = new LinkedList<>();
        capabilities2.add(new MVideo.CameraCapability(640, 480, 20));
        capabilities2.add(new MVideo.CameraCapability(640, 352, 20));

        List<MVideo.CameraCapability> capabilities3 = new LinkedList<>();
        capabilities3.add(new MVideo.CameraCapability(432, 240, 20));
        capabilities3.add(new MVideo.CameraCapability(320, 240, 20));
        capabilities3.add(new MVideo.CameraCapability(256, 256, 20));
        capabilities3.add(new MVideo.CameraCapability(256, 192, 20));
        capabilities3.add(new MVideo.CameraCapability(192, 192, 20));
        capabilities3.add(new MVideo.CameraCapability(192, 144, 20));

        // set camera capabilities
        AVDEngine.setSupportedCapabilities(capabilities1, capabilities2, capabilities3);

        // Starts with a default RTCConferenceConfig and an unconfigured throttle until
        // setStreamingConfig replaces them.
        remoteWindows = new ArrayList<>();
        streamingConfig = new RTCConferenceConfig();
        mediaConfig = new VideoFrameThrottle();
        this.videoEnabled = videoEnabled;
    }

    /**
     * Releases and forgets every window. It does not detach renderers from the video module or
     * unsubscribe their streams.
     */
    public void clearRemoteWindows() {
        for (RTCVideoWindow vh : remoteWindows) {
            vh.release();
        }
        remoteWindows.clear();
    }

    /**
     * No duplicate check is made, so adding the same window twice puts it in the pool twice. New
     * windows are idle as long as their renderer has no video id.
     */
    public void addRemoteWindow(RTCVideoWindow rtcVideoWindow) {
        remoteWindows.add(rtcVideoWindow);
        rtcVideoWindow.setOverlayUpdateListener(this);
    }

    /**
     * The size and rectangle are read only in startMixDataCallback, and the null check in
     * onPublishLocalResult, so a change takes effect at the next start of mixing. The width and
     * height are stored before the null check, so a null rectangle still updates them before the
     * exception is thrown.
     */
    public void setMixerRectF(int mixerWidth, int mixerHeight, RectF mixerRectF) {
        this.mixerWidth = mixerWidth;
        this.mixerHeight = mixerHeight;
        if (mixerRectF == null) {
            throw new NullPointerException("RectF cannot be null");
        }
        this.mixerRectF = mixerRectF;
        this.mixerRect = null;
    }

    /**
     * Pixel variant of setMixerRectF. It clears the float rectangle, so startMixDataCallback will
     * call addOverlayRect for the local camera.
     */
    public void setMixerRect(int mixerWidth, int mixerHeight, Rect mixerRect) {
        this.mixerWidth = mixerWidth;
        this.mixerHeight = mixerHeight;
        if (mixerRect == null) {
            throw new NullPointerException("Rect cannot be null");
        }
        this.mixerRect = mixerRect;
        this.mixerRectF = null;
    }

    /**
     * Receives mixed video from mixerDataListener; it is read on every frame, so it can be swapped
     * at any time.
     */
    public void setVideoFrameListener(VideoFrameListener videoFrameListener) {
        this.videoFrameListener = videoFrameListener;
    }

    public void setAudioFrameListener(AudioFrameListener audioFrameListener) {
        this.audioFrameListener = audioFrameListener;
    }

    public void setRemoteWindowEventListener(RTCRemoteWindowEventListener remoteWindowListener) {
        this.remoteWindowListener = remoteWindowListener;
    }

    /**
     * Also called internally by startLocalCapture and stopLocalCapture. With no room, it only
     * stores the listener. With a room, passing null unregisters the user-manager listener, while
     * a non-null listener registers it and replays every current participant, because their join
     * notifications were delivered before registration. Each call with a non-null listener replays
     * them again, so the app can see the same user more than once.
     */
    public final void setUserEventListener(RTCUserEventListener userEventListener) {
        this.userEventListener = userEventListener;

        if (room != null) {
            MUserManager murMgr = MUserManager.getUserManager(room);
            if (murMgr == null) {
                Log.e(TAG, "can't get user manager !");
                return;
            }

            if (userEventListener == null) {
                murMgr.setListener(null);
            } else {
                murMgr.setListener(userManagerListener);

                // for users who existed earlier than self
                for (User user : murMgr.getParticipants(0, murMgr.getParticipantsCount())) {
                    userEventListener.onUserJoinConference(user.getUserId());
                    Log.d(TAG, "onUserJoinNotify:" + user.getUserId());
                }
            }
        }
    }

    public void setConferenceStateListener(RTCConferenceStateChangedListener conferenceStateListener) {
        this.conferenceStateListener = conferenceStateListener;
    }

    public void setAudioLevelCallback(RTCAudioLevelCallback audioLevelCallback) {
        this.audioLevelCallback = audioLevelCallback;
    }

    public void setMediaSubscribeCallback(RTCMediaSubscribeCallback mediaSubscribeCallback) {
        this.mediaSubscribeCallback = mediaSubscribeCallback;
    }

    /**
     * Registered on the audio module in startLocalAudio every time the microphone is opened.
     */
    private MAudio.Listener audioListener = new MAudio.Listener() {
        @Override
        public void onMicrophoneStatusNotify(Device.DeviceStatus deviceStatus, String s1) {
            // Reports AUDIO_PUBLISH_SUCCESS only for the local user's own microphone, only once it
            // reaches published status, and only while RTC streaming is started. Other users'
            // microphone changes are ignored.
            if (audioModule.isSelfUser(s1) && rtcStreamingStarted
                    && deviceStatus == Device.DeviceStatus.published) {
                notifyConferenceState(ConferenceEvent.AUDIO_PUBLISH_SUCCESS, 0);
            }
        }

        @Override
        public void onAudioLevelMonitorNotify(MAudio.AudioInfo audioInfo) {
            // Level callbacks arrive only after setAudioLevelMonitor(true) has started monitoring.
            // Each AudioInfo is wrapped in a new AudioLevelInfo.
            if (audioLevelCallback != null) {
                Log.d(TAG, "onAudioLevelMonitorNotify " + audioInfo.toString());
                audioLevelCallback.onAudioLevelChanged(new AudioLevelInfo(audioInfo));
            }
        }

        @Override
        public void onOpenMicrophoneResult(int code) {
            Log.d(TAG, "onOpenMicrophoneResult " + code);
            // Only code 0 marks the microphone as open. Any other code leaves it closed and is
            // passed to the app as the extra of AUDIO_PUBLISH_FAILED.
            if (code == 0) {
                microphoneOpened = true;
            } else {
                notifyConferenceState(ConferenceEvent.AUDIO_PUBLISH_FAILED, code);
            }
        }

        @Override
        public void onCloseMicrophoneResult(int code) {
            Log.d(TAG, "onOpenMicrophoneResult " + code);
            // The flag is cleared whatever the result code is.
            microphoneOpened = false;
        }
    };

    /**
     * Attached to each renderer as it is bound in onSubscribeResult. It maps the renderer's video
     * id to the owning user id for the app.
     */
    private VideoRenderer.FirstFrameCallback firstFrameCallback = new VideoRenderer.FirstFrameCallback() {
        @Override
        public void onFirstFrameArrived(VideoRenderer videoRenderer) {
            if (remoteWindowListener != null && videoModule != null) {
                remoteWindowListener.onFirstRemoteFrameArrived(videoModule.getOwnerId(videoRenderer.getVideoId()));
            }
        }
    };

    private MVideo.Listener videoListener = new MVideo.Listener() {
        @Override
        public void onCameraStatusNotify(Device.DeviceStatus deviceStatus, String s) {
            // Same rule as for the microphone: success is reported for the local camera only, on
            // published status, while RTC streaming is started.
            if (isSelfCamera(s) && rtcStreamingStarted
                    && deviceStatus == Device.DeviceStatus.published) {
                notifyConferenceState(ConferenceEvent.VIDEO_PUBLISH_SUCCESS, 0);
            }
        }

        @Override
        public void onCameraDataNotify(int i, String s, String s1) {

        }

        @Override
        public void onPublishCameraNotify(MVideo.Camera camera) {
            Log.d(TAG, "onPublishCameraNotify: " + camera.getId());
            String ownerId = videoModule.getOwnerId(camera.getId());

            // check if user ignore the video stream
            if (mediaSubscribeCallback == null || mediaSubscribeCallback.isSubscribeVideoStream(ownerId)) {
                subscribeCamera(camera);
            } else {
                Log.d(TAG, "user ignore the camera, don't subscribe it !");
            }
        }

        @Override
        public void onUnpublishCameraNotify(MVideo.Camera camera) {
            Log.d(TAG, "onUnpublishCameraNotify: " + camera.getId());
            if (RoomManager.getInstance().isJoined()) {
                if (videoModule != null) {
                    videoModule.unsubscribe(camera.getId());
                }
                detachRemoteWindow(camera.getId());
            }
        }

        @Override
        public void onSubscribeResult(int i, String s) {
            Log.d(TAG, "onSubscribeResult: " + s);
            if (i == 0) {
                RTCVideoWindow remoteWindow = findIdleWindow();
                if (remoteWindow != null) {
                    videoModule.attachRender(s, remoteWindow.getRenderer());
                    // Setting the video id takes the window out of the idle pool; findIdleWindow
                    // and the lookups by id all depend on it.
                    remoteWindow.getRenderer().setVideoId(s);
                    remoteWindow.getRenderer().setFirstFrameCallback(firstFrameCallback);
                    // The view state is posted to the main thread; detachRemoteWindow later posts
                    // 4 for the same window.
                    setWindowState(remoteWindow, 0);

                    // Overlays are added here only while mixing runs; windows bound before mixing
                    // started get their overlay in startMixDataCallback.
                    if (mixCallbackStarted) {
                        addWindowOverlay(remoteWindow, s); // add overlay
                    }
                    if (remoteWindowListener != null) {
                        remoteWindowListener.onRemoteWindowAttached(remoteWindow, videoModule.getOwnerId(s)); // notify user UI
                    }

                    Log.d(TAG, "onSubscribe success: " + s);
                }
            }
        }

        @Override
        public void onUnsubscribeResult(int i, String s) {
            Log.d(TAG, "onUnsubscribeResult: " + s);
        }

        @Override
        public void onPublishLocalResult(int i, String s) {
            Log.d(TAG, "onPublishLocalResult: " + s);
            if (i != 0) {
                notifyConferenceState(ConferenceEvent.VIDEO_PUBLISH_FAILED, i);
            } else {
                if (mixerRect == null && mixerRectF == null) {
                    videoModule.setMixerMainVideo(s);
                }
                if (streamingConfig.getMinVideoBitrate() > 0 && streamingConfig.getMaxVideoBitrate() > 0) {
                    videoModule.setVideoBitrate(s, streamingConfig.getMinVideoBitrate(), streamingConfig.getMaxVideoBitrate());
                }
            }
        }

        @Override
        public void onUnpublishLocalResult(int i, String s) {
            Log.d(TAG, "onUnpublishLocalResult: " + s);
        }
    };

    /**
     * Receives each mixed video frame. Frames from this class always carry rotation 0 and
     * swappedWH false, and their format is the videoFormat code last set by inputVideoFrame.
     */
    public interface VideoFrameListener {
        void onVideoFrame(byte[] data, int width, int height, int rotation, boolean swappedWH, int format, long timestamp);
    }

    public interface AudioFrameListener {
        void onAudioFrame(byte[] data, int len, long timestamp);
    }

    /**
     * Keeps the mixer's output size from onVideoSize and drops every data frame until both
     * dimensions are positive.
     */
    private MVideo.MixerDataListener mixerDataListener = new MVideo.MixerDataListener() {
        private int videoWidth = 0;
        private int videoHeight = 0;

        @Override
        public void onVideoSize(int v0, int v1) {
            Log.d(TAG, "onVideoSize: " + v0 + "x" + v1);

            videoWidth = v0;
            videoHeight = v1;
        }

        @Override
        public void onVideoData(long l, byte[] bytes, int i) {
            // Logs fps over windows longer than one second; for example, 45 frames counted over
            // 1500 ms log 45 * 1000 / 1500 = 30.
            videoFrameCount++;
            long now = System.currentTimeMillis();
            if (videoFrameCount != 0 && now - lastFpsTimeMillis > 1000) {
                Log.d(TAG, "Video preview fps : " + videoFrameCount * 1000 / (now - lastFpsTimeMillis));
                lastFpsTimeMillis = now;
                videoFrameCount = 0;
            }

            if (videoFrameListener != null && videoWidth > 0 && videoHeight > 0) {
                // The format is read when each frame is delivered, so a format switch in
                // inputVideoFrame shows up on later frames.
                final int format = videoFormat;
                videoFrameListener.onVideoFrame(bytes, videoWidth, videoHeight, 0, false, format, l);
            }
        }
    };

    /**
     * Audio parameters from the mixer are ignored. Each data buffer is forwarded with its length i
     * and timestamp l.
     */
    private MAudio.MixerDataListener audioMixerListener = new MAudio.MixerDataListener() {
        @Override
        public void onAudioParam(int v0, int v1) {
        }

        @Override
        public void onAudioData(long l, byte[] bytes, int i) {
            if (audioFrameListener != null) {
                audioFrameListener.onAudioFrame(bytes, i, l);
            }
        }
    };

    /**
     * Registered on the room at the end of startLocalCapture and removed in stopLocalCapture.
     */
    private Room.Listener roomListener = new Room.Listener() {
        @Override
        public void onJoinResult(int i) {
        }

        @Override
        public void onLeaveIndication(int i, String s) {
            // Leave code 804 becomes USER_JOINED_AGAIN, and any other code becomes
            // USER_KICKOUT_BY_HOST. Both are sent with extra 0, so the raw code is not passed on.
            if (i == 804) {
                notifyConferenceState(ConferenceEvent.USER_JOINED_AGAIN, 0);
            } else {
                notifyConferenceState(ConferenceEvent.USER_KICKOUT_BY_HOST, 0);
            }
        }

        @Override
        public void onPublicData(byte[] bytes, int i, String s) {
        }

        @Override
        public void onPrivateData(byte[] bytes, int i, String s) {
        }

        @Override
        public void onAppDataNotify(String s, String s1) {
        }

        @Override
        public void onRoomStatusNotify(RoomInfo.RoomStatus roomStatus) {
        }

        @Override
        public void onConnectionStatus(Room.ConnectionStatus connectionStatus) {
            if (connectionStatus == Room.ConnectionStatus.connecting) {
                notifyConferenceState(ConferenceEvent.CONNECTING, 0);
            } else if (connectionStatus == Room.ConnectionStatus.connected) {
                notifyConferenceState(ConferenceEvent.CONNECTED, 0);
            } else if (connectionStatus == Room.ConnectionStatus.connectFailed) {
                notifyConferenceState(ConferenceEvent.CONNECT_FAIL, 0);
            }
        }
    };

    /**
     * Only logs when the fake capturer starts and stops.
     */
    private FakeVideoCapturer.Listener fakeCapturerListener = new FakeVideoCapturer.Listener() {
        @Override
        public void onStart() {
            Log.d(TAG, "Fake video capture started !");
        }

        @Override
        public void onStop() {
            Log.d(TAG, "Fake video capture stopped !");
        }
    };

    /**
     * Registered by setUserEventListener only while an app listener is set and a room exists. It
     * forwards joins and leaves by user id.
     */
    private MUserManager.Listener userManagerListener = new MUserManager.Listener() {
        @Override
        public void onUserJoinNotify(User user) {
            Log.d(TAG, "onUserJoinNotify:" + user.getUserId());

            if (userEventListener != null) {
                userEventListener.onUserJoinConference(user.getUserId());
            }
        }

        @Override
        public void onUserLeaveNotify(User user) {
            Log.d(TAG, "onUserLeaveNotify:" + user.getUserId());

            if (userEventListener != null) {
                userEventListener.onUserLeaveConference(user.getUserId());
            }
        }

        @Override
        public void onUserUpdateNotify(User user) {
        }

        @Override
        public void onUserStatusNotify(int i, String s) {
        }

        @Override
        public void onUserDataNotify(String s, String s1) {

        }
    };

    /**
     * Creates the fake camera and its capturer when either is missing, so repeated calls reuse
     * both. Published quality is set only when the encoding width and height are both positive;
     * for example, 640x480 with the config fps and H264. Otherwise the engine picks the quality
     * itself. The capturer is created in the pixel format of the current videoFormat. Returns 1006
     * if the capturer can't be created, or else the preview result.
     */
    private int startLocalVideo() {
        if (localCamera == null || fakeVideoCapturer == null) {
            localCamera = new MVideo.Camera("RTCFakeCamera", "RTC fake camera");
            int w = streamingConfig.getVideoEncodingWidth();
            int h = streamingConfig.getVideoEncodingHeight();
            if (w > 0 && h > 0) {
                PublishVideoOptions videoOp = new PublishVideoOptions(new MVideo.CameraCapability(w, h, streamingConfig.getVideoEncodingFps()), VideoOptions.VideoCodec.codec_h264);
                localCamera.setPublishedQualities(videoOp);
            }

            fakeVideoCapturer = FakeVideoCapturer.Create(fakeCapturerListener, toFourccType(videoFormat), false);
            if (fakeVideoCapturer == null) {
                Log.e(TAG, "Failed to create RTCFakeCamera !");
                return 1006;
            } else {
                Log.d(TAG, "create local fake camera success !");
            }
        }

        // The preview is started on every call, including calls that reuse an existing camera and
        // capturer.
        int ret = videoModule.previewLocalCamera(localCamera, fakeVideoCapturer, null);
        if (ret != 0) {
            Log.e(TAG, "prepare local video failed: " + ret);
        } else {
            Log.d(TAG, "prepare local video success !");
            Log.d(TAG, "startLocalVideoCapture success !");
        }

        return ret;
    }

    /**
     * Returns -1 without an audio module. A return of 0 only means the open request was accepted;
     * microphoneOpened turns true later in onOpenMicrophoneResult. setMicrophoneMuted(false)
     * reuses this method.
     */
    private int startLocalAudio() {
        if (audioModule == null) {
            return -1;
        }

        audioModule.setListener(audioListener);
        int ret = audioModule.openMicrophone();
        if (ret != 0) {
            Log.e(TAG, "failed to open microphone: " + ret);
        } else {
            Log.d(TAG, "startLocalAudioCapture success !");
        }

        return ret;
    }

    private int stopLocalVideo() {
        if (videoModule == null) {
            return -1;
        }

        // Destroying the capturer and clearing the camera makes the next startLocalVideo build
        // fresh ones.
        if (localCamera != null && fakeVideoCapturer != null) {
            videoModule.unpreviewLocalCamera(localCamera.getId());

            FakeVideoCapturer.destoryCapturer(fakeVideoCapturer);
            fakeVideoCapturer = null;
            localCamera = null;
        }

        // Resetting to I420 means the next NV21 frame sets the room's mixer format option again.
        videoFormat = 0;
        Log.d(TAG, "stopLocalVideoCapture success !");
        return 0;
    }

    private int stopLocalAudio() {
        if (audioModule == null) {
            return -1;
        }

        // The close is sent only if an open result already confirmed the microphone, so a close
        // requested before that result arrives is skipped.
        if (microphoneOpened) {
            audioModule.closeMicrophone();
            microphoneOpened = false;
        }

        Log.d(TAG, "stopLocalAudioCapture success !");
        return 0;
    }

    /**
     * Shared setup for both streaming modes. Returns 1002 if the engine isn't working, 0 if
     * capture is already running, 404 if the room can't be obtained, 1006 if either media module
     * is missing, or the first nonzero result from starting video or audio. The room field is
     * stored only after video and audio both succeed.
     */
    private int startLocalCapture(String roomName) {
        if (!engine.isWorking()) {
            Log.e(TAG, "RTCEngine is not initialize !");
            return 1002;
        }

        if (localCaptureStarted) {
            Log.e(TAG, "Local preview already started !");
            return 0;
        }

        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "startLocalCapture obtain room id failed !");
            return 404;
        }

        // Hardware codec priority is an engine-wide option, and it is re-applied from the config
        // on every start.
        if (streamingConfig.isHWCodecEnabled()) {
            engine.setOption(AVDEngine.Option.eo_video_codec_hw_priority, "true");
        } else {
            engine.setOption(AVDEngine.Option.eo_video_codec_hw_priority, "false");
        }
        room.setOption(Room.Option.ro_room_auto_rejoin, "true");
        // Rejoin and reconnect counts both take the config's getReconnectTimes value; the timeout
        // comes from getConnectTimeout.
        room.setOption(Room.Option.ro_room_rejoin_times, String.valueOf(streamingConfig.getReconnectTimes()));
        room.setOption(Room.Option.ro_room_reconnect_times, String.valueOf(streamingConfig.getReconnectTimes()));
        room.setOption(Room.Option.ro_room_connect_timeout, String.valueOf(streamingConfig.getConnectTimeout()));

        videoModule = MVideo.getVideo(room);
        audioModule = MAudio.getAudio(room);
        if (videoModule == null || audioModule == null) {
            Log.e(TAG, "mVideoModule == null || mAudioModule == null !");
            return 1006;
        }

        int ret;
        if (videoEnabled) {
            ret = startLocalVideo();
            if (ret != 0) {
                return ret;
            }
        }
        if (videoModule != null) {
            videoModule.setListener(videoListener);
        }

        ret = startLocalAudio();
        if (ret != 0) {
            return ret;
        }

        // Assigning the room here enables getMediaStats, setStreamStatsEnabled and the format
        // option set in inputVideoFrame.
        this.room = room;
        this.room.setListener(roomListener);

        // Replays a listener set before capture started, now that a room exists to register it on.
        if (userEventListener != null) {
            setUserEventListener(userEventListener);
        }

        localCaptureStarted = true;

        Log.d(TAG, "start local capture success !");
        return 0;
    }

    /**
     * Undoes startLocalCapture in reverse: local video, then audio, user listener and room.
     * Returns 0 even when nothing was started.
     */
    private int stopLocalCapture() {
        if (!localCaptureStarted) {
            Log.e(TAG, "stopLocalCapture failed, not started !");
            return 0;
        }

        if (videoEnabled) {
            stopLocalVideo();
        }
        if (videoModule != null) {
            videoModule.setListener(null);
        }

        stopLocalAudio();

        if (audioModule != null) {
            audioModule.setListener(null);
        }

        // setUserEventListener(null) is the only way to unregister from the user manager, but it
        // also clears the app's listener, so the listener is saved and restored to be
        // re-registered at the next start.
        RTCUserEventListener appUserEventListener = userEventListener;
        setUserEventListener(null);
        userEventListener = appUserEventListener;

        // The room is cleared only after the user listener is removed, because that removal needs
        // the room to find the user manager.
        if (room != null) {
            room.setListener(null);
            room = null;
        }

        localCaptureStarted = false;

        Log.d(TAG, "stop local capture success !");
        return 0;
    }

    /**
     * Returns 1002 if the engine isn't working, 0 if mixing is already on, 1008 for a null room
     * name, or the error from starting local capture. With video enabled, a positive mixer size
     * makes the local camera an overlay at the configured rectangle; otherwise the local camera is
     * the main video. Already-bound remote windows get overlays next, then both mixer listeners
     * are registered.
     */
    public int startMixDataCallback(String roomName) {
        if (!engine.isWorking()) {
            Log.e(TAG, "RTCEngine is not initialize !");
            return 1002;
        }

        if (mixCallbackStarted) {
            Log.e(TAG, "setMixDataCallbackEnabled failed, callback already started !");
            return 0;
        }

        if (null == roomName) {
            Log.e(TAG, "setMixDataCallbackEnabled failed, invalid params !");
            return 1008;
        }

        int ret;
        if (!localCaptureStarted) {
            ret = startLocalCapture(roomName);
            if (ret != 0) {
                Log.e(TAG, "failed to startLocalCapture !");
                return ret;
            }
        }

        // for local mixer callback
        if (videoEnabled) {
            if (mixerWidth > 0 && mixerHeight > 0) {
                ret = videoModule.setMixerVideoSize(mixerWidth, mixerHeight, "");
                Log.d(TAG, "setMixerMainVideo: " + mixerWidth + "x" + mixerHeight + ", result = " + ret);

                if (mixerRect != null) {
                    addOverlayRect(mixerRect, localCamera.getId());
                } else if (mixerRectF != null) {
                    addOverlayRectF(mixerRectF, localCamera.getId());
                } else {
                    Log.e(TAG, "Both Rect or RectF are null");
                }
            } else {
                ret = videoModule.setMixerMainVideo(localCamera.getId());
                Log.d(TAG, "setMixerMainVideo result = " + ret);
            }

            // Windows bound before mixing started get their overlays here; windows bound later get
            // them in onSubscribeResult.
            for (RTCVideoWindow remoteWindow : remoteWindows) {
                String videoId = remoteWindow.getRenderer().getVideoId();
                if (videoId != null) {
                    addWindowOverlay(remoteWindow, videoId);
                }
            }
            videoModule.setMixerDataListener(mixerDataListener);
        }
        // The audio mixer listener is set even in audio-only mode.
        audioModule.setMixerDataListener(audioMixerListener);

        mixCallbackStarted = true;
        available = true;

        Log.d(TAG, "setMixDataCallbackEnabled success !");

        return 0;
    }

    /**
     * Clears available before removing the mixer listeners, so input calls fail during teardown.
     * clearMixerVideos drops the overlays added at start. Local capture is stopped only if RTC
     * streaming isn't also running, and available then follows rtcStreamingStarted.
     */
    public int stopMixDataCallback() {
        if (!mixCallbackStarted) {
            Log.e(TAG, "setMixDataCallbackDisabled failed, callback already stopped !");
            return 0;
        }

        available = false;

        if (audioModule != null) {
            audioModule.setMixerDataListener(null);
        }
        if (videoModule != null && videoEnabled) {
            videoModule.clearMixerVideos();
            videoModule.setMixerDataListener(null);
            Log.d(TAG, "clearMixerVideos !");
        }

        if (!rtcStreamingStarted) {
            stopLocalCapture();
        }

        mixCallbackStarted = false;
        available = rtcStreamingStarted;

        Log.d(TAG, "setMixDataCallbackDisabled success !");
        return 0;
    }

    public boolean isMixDataCallbackStarted() {
        return mixCallbackStarted;
    }

    /**
     * Error codes match startMixDataCallback. It publishes the local fake camera when video is
     * enabled, then offers each camera already in the room to subscribeCamera. Cameras published
     * later arrive through onPublishCameraNotify.
     */
    public int startRTCStreaming(String roomName) {
        Log.d(TAG, "start rtc streaming...");

        if (!engine.isWorking()) {
            Log.e(TAG, "RTCEngine is not initialize !");
            return 1002;
        }

        if (rtcStreamingStarted) {
            Log.e(TAG, "startRTCStreaming failed, RTCStreaming already started !");
            return 0;
        }

        if (null == roomName) {
            Log.e(TAG, "setMixDataCallbackEnabled failed, invalid params !");
            return 1008;
        }

        int ret;
        if (!localCaptureStarted) {
            ret = startLocalCapture(roomName);
            if (ret != 0) {
                Log.e(TAG, "failed to startLocalCapture !");
                return ret;
            }
        }

        // publish local camera
        if (videoEnabled) {
            ret = videoModule.publishLocalCamera(localCamera, fakeVideoCapturer);
            if (ret != 0) {
                Log.e(TAG, "failed to publish local fake camera, result = " + ret);
                return ret;
            }
        }

        // The app's subscribe callback filters by owner id here, just as in onPublishCameraNotify;
        // each accepted camera also needs an idle window.
        List<MVideo.Camera> remoteCameras = videoModule.getPublishedCameras();
        for (MVideo.Camera camera : remoteCameras) {
            String ownerId = videoModule.getOwnerId(camera.getId());
            if (mediaSubscribeCallback == null || mediaSubscribeCallback.isSubscribeVideoStream(ownerId)) {
                subscribeCamera(camera);
            } else {
                Log.d(TAG, "user ignore the camera, don't subscribe it !");
            }
        }

        rtcStreamingStarted = true;
        available = true;

        Log.d(TAG, "start rtc streaming success !");
        return 0;
    }

    /**
     * Clears available first, unpublishes the local camera, and frees and unsubscribes every bound
     * window. Local capture stays running if mixing is still on.
     */
    public int stopRTCStreaming() {
        if (!rtcStreamingStarted) {
            Log.e(TAG, "RTC streaming is not started !");
            return 0;
        }

        available = false;

        if (videoEnabled) {
            if (videoModule != null && localCamera != null) {
                videoModule.unpublishLocalCamera(localCamera.getId());
            }
        }

        for (RTCVideoWindow remoteWindow : remoteWindows) {
            String videoId = remoteWindow.getRenderer().getVideoId();
            if (videoModule != null && videoId != null) {
                // Detaching first clears the window's video id, returning it to the idle pool;
                // then the stream itself is unsubscribed.
                detachRemoteWindow(videoId);
                videoModule.unsubscribe(videoId);
            }
        }

        if (!mixCallbackStarted) {
            stopLocalCapture();
        }

        rtcStreamingStarted = false;
        available = mixCallbackStarted;

        Log.d(TAG, "stop rtc streaming success !");
        return 0;
    }

    /**
     * Pushes one app frame into the fake capturer. It fails when the engine isn't working, the
     * capturer doesn't exist, video is disabled or neither mode is running. A frame dropped by the
     * throttle still returns true.
     */
    public boolean inputVideoFrame(byte[] yuv, int size, int width, int height, int rotation, boolean mirror, int format, long timestampNs) {
        if (!engine.isWorking()) {
            Log.e(TAG, "RTCEngine is not initialize !");
            return false;
        }

        if (fakeVideoCapturer == null) {
            Log.e(TAG, "inputVideoFrame failed since fake video has been destroyed");
            return false;
        }
        if (!videoEnabled) {
            Log.e(TAG, "inputVideoFrame failed, not support send video frame in pure audio mode !");
            return false;
        }

        if (!available) {
            Log.e(TAG, "inputVideoFrame failed not available !");
            return false;
        }

        if (mediaConfig.shouldDropFrame()) {
            return true;
        }

        // A format change also sets the room's mixer callback format, so mixed frames come back in
        // the input layout. For example, the first frame with format 1 while videoFormat is 0
        // selects NV21 and stores 1, and later NV21 frames skip this block. Any value other than 1
        // selects I420, but the raw value is stored: a frame with format 2 sets I420 and stores 2,
        // and a following frame with format 0 sets I420 again.
        if (format != videoFormat) { // set format
            if (format == 1) {
                room.setOption(Room.Option.ro_video_mixerdata_callback_format, "NV21");
                Log.d(TAG, "inputVideoFrame, set video format: NV21 !");
            } else {
                room.setOption(Room.Option.ro_video_mixerdata_callback_format, "I420");
                Log.d(TAG, "inputVideoFrame, set video format: I420 !");
            }
            videoFormat = format;
        }

        // The timestamp in nanoseconds and the rotation and mirror flags are passed through
        // unchanged, and the pixel format is mapped by toFourccType.
        int ret = fakeVideoCapturer.inputCapturedFrame(timestampNs, width, height,
                yuv, size, rotation, mirror, toFourccType(format));
        if (ret != 0) {
            Log.e(TAG, "inputCapturedVideoFrame failed, result: " + ret);
            return false;
        } else {
            return true;
        }
    }

    public boolean inputAudioFrame(byte[] data, int size, int sample_rate, int number_of_channels, long timestampNs) {
        if (!engine.isWorking()) {
            Log.e(TAG, "RTCEngine is not initialize !");
            return false;
        }

        // Rejects a frame only when no mode is running and the microphone is confirmed open.
        // Before the open result arrives, or after the microphone is closed, frames still reach
        // the capturer.
        if (!available && microphoneOpened) {
            Log.e(TAG, "inputAudioFrame failed not available !");
            return false;
        }

        // The audio capturer is a process-wide instance and is not tied to this session's room.
        int ret = FakeAudioCapturer.instance().inputCapturedFrame(timestampNs, sample_rate,
                number_of_channels, data, size);
        if (ret != 0) {
            Log.e(TAG, "inputAudioFrame failed, result: " + ret);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks up the room by id, separately from this session's room. Returns -1 if the room can't
     * be obtained.
     */
    public int getUserCount(String conferenceId) {
        Room room = Room.obtain(conferenceId);
        if (room == null) {
            Log.e(TAG, "getUserCount obtain room failed: " + conferenceId);
            return -1;
        }

        MUserManager userMgr = MUserManager.getUserManager(room);
        return userMgr.getParticipantsCount();
    }

    /**
     * Returns an empty list both when the lookup fails and when the room has no participants.
     */
    public List<String> getUserIds(String conferenceId) {
        List<String> userIds = new ArrayList<>();
        Room room = Room.obtain(conferenceId);
        if (room == null) {
            Log.e(TAG, "getUserCount obtain room failed: " + conferenceId);
            return userIds;
        }

        MUserManager murMgr = MUserManager.getUserManager(room);
        if (murMgr == null) {
            Log.e(TAG, "can't get user manager !");
            return userIds;
        }

        for (User user : murMgr.getParticipants(0, murMgr.getParticipantsCount())) {
            userIds.add(user.getUserId());
        }
        return userIds;
    }

    /**
     * Resolves the user through the windows currently bound. Returns false when no bound window
     * has that view id.
     */
    public boolean kickoutUserByViewId(String conferenceId, int glSurfaceViewId) {
        String userId = findUserIdByViewId(glSurfaceViewId);
        if (null == userId) {
            Log.e(TAG, "kickoutUser no user attached with glSurfaceViewId: " + glSurfaceViewId);
            return false;
        }

        return kickoutUser(conferenceId, userId);
    }

    /**
     * Returns true only when the room's kickout call returns 0.
     */
    public boolean kickoutUser(String conferenceId, String userId) {
        Room room = Room.obtain(conferenceId);
        if (room == null) {
            Log.e(TAG, "kickoutUser obtain room failed: " + conferenceId);
            return false;
        }

        int ret = room.kickoutUser(0, userId);
        if (ret != 0) {
            return false;
        }

        return true;
    }

    /**
     * Also resets the throttle's frame rate right away. The other settings are read later: codec
     * priority, reconnect options and encoding size when local capture starts, and the bitrate
     * when a local publish succeeds.
     */
    public void setStreamingConfig(RTCConferenceConfig config) {
        streamingConfig = config;
        mediaConfig.setFrameRate(streamingConfig.getVideoEncodingFps());
    }

    /**
     * False for a null id or a missing video module; otherwise true only when the camera's owner
     * is the local user.
     */
    private boolean isSelfCamera(String cameraId) {
        return (videoModule != null && (cameraId != null)
                && videoModule.isSelfUser(videoModule.getOwnerId(cameraId)));
    }

    /**
     * Only bound windows are checked, in pool order, and the first whose view id matches gives the
     * owner of its stream.
     */
    private String findUserIdByViewId(int glSurfaceViewId) {
        for (RTCVideoWindow remoteWindow : remoteWindows) {
            String videoId = remoteWindow.getRenderer().getVideoId();
            if (videoId == null) {
                continue;
            }

            if (remoteWindow.getSurfaceView().getId() == glSurfaceViewId) {
                return videoModule.getOwnerId(videoId);
            }
        }

        return null;
    }

    /**
     * Returns the first window in pool order whose renderer has no video id, or null when every
     * window is bound or the pool is empty.
     */
    private RTCVideoWindow findIdleWindow() {
        for (RTCVideoWindow remoteWindow : remoteWindows) {
            String videoId = remoteWindow.getRenderer().getVideoId();
            if (videoId == null) {
                return remoteWindow;
            }
        }

        Log.e(TAG, "no idle remote view holder ");
        return null;
    }

    /**
     * Bound windows are compared by exact video id; returns null and logs when none matches.
     */
    private RTCVideoWindow findWindowByVideoId(String videoId) {
        for (RTCVideoWindow remoteWindow : remoteWindows) {
            String id = remoteWindow.getRenderer().getVideoId();
            if (id == null) {
                continue;
            }
            if (videoId.equals(id)) {
                return remoteWindow;
            }
        }

        Log.e(TAG, "remote view holder not found: " + videoId);
        return null;
    }

    /**
     * Works only while RTC streaming runs. It finds the user's published camera and requests a
     * subscription; true means the request was accepted, while the window itself is bound later in
     * onSubscribeResult.
     */
    public boolean subscribeVideoStream(String userId) {
        if (!rtcStreamingStarted || videoModule == null) {
            Log.e(TAG, "subscribeVideoStream failed: must be called after rtc streaming !");
            return false;
        }

        MVideo.Camera remoteCamera = findCameraByUserId(userId);
        if (remoteCamera == null) {
            Log.e(TAG, "subscribeVideoStream failed: can't find camera from userId:" + userId);
            return false;
        }

        return subscribeCamera(remoteCamera);
    }

    /**
     * Refuses the local camera. The idle-window check doesn't reserve that window, so two
     * subscriptions requested back to back with one idle window both pass, and the second result
     * finds no window.
     */
    private boolean subscribeCamera(Device remoteCamera) {
        if (isSelfCamera(remoteCamera.getId())) {
            return false;
        }

        // check if windows are available
        RTCVideoWindow remoteWindow = findIdleWindow();
        if (remoteWindow != null) {
            int ret = videoModule.subscribe(remoteCamera.getId());
            Log.d(TAG, "subscribe remote video streaming: " + ret + ", " + remoteCamera.getId());
            return ret == 0;
        }

        Log.e(TAG, "subscribeVideoStream failed: can't find idle window !");
        return false;
    }

    /**
     * Only streams bound to a window can be found by user id. The window is freed even when the
     * unsubscribe call returns nonzero.
     */
    public boolean unsubscribeVideoStream(String userId) {
        if (!rtcStreamingStarted || videoModule == null) {
            Log.e(TAG, "unsubscribeVideoStream failed: must be called after rtc streaming !");
            return false;
        }

        // find videoId by userId
        String videoId = findVideoIdByUserId(userId);
        if (videoId == null) {
            Log.e(TAG, "unsubscribeVideoStream failed: can't find camera from userId:" + userId);
            return false;
        }

        int ret = videoModule.unsubscribe(videoId);
        detachRemoteWindow(videoId);

        Log.d(TAG, "unsubscribe remote video streaming: " + ret + ", " + videoId);
        return ret == 0;
    }

    /**
     * Goes through the bound windows in order and returns the first video id owned by the user.
     */
    private String findVideoIdByUserId(String userId) {
        for (RTCVideoWindow vh : remoteWindows) {
            String videoId = vh.getRenderer().getVideoId();
            if (videoId == null) {
                continue;
            }

            String id = videoModule.getOwnerId(videoId);
            if (id.equals(userId)) {
                return videoId;
            }
        }

        return null;
    }

    /**
     * Returns the first published camera owned by the user, or null when the user has none.
     */
    private MVideo.Camera findCameraByUserId(String userId) {
        List<MVideo.Camera> remoteCameras = videoModule.getPublishedCameras();
        for (MVideo.Camera camera : remoteCameras) {
            String id = videoModule.getOwnerId(camera.getId());
            if (id.equals(userId)) {
                return camera;
            }
        }

        return null;
    }

    /**
     * Returns -1 before local capture has fetched the audio module. Muting closes the microphone
     * through stopLocalAudio, and unmuting reopens it through startLocalAudio.
     */
    public int setMicrophoneMuted(boolean mute) {
        if (audioModule == null) {
            Log.e(TAG, "setMicrophoneMuted must be called after rtc streaming");
            return -1;
        }

        Log.d(TAG, "setMicrophoneMuted: " + mute);
        return mute ? stopLocalAudio() : startLocalAudio();
    }

    /**
     * Delegates to the audio module, returning -1 before capture has started.
     */
    public int setSpeakerMuted(boolean mute) {
        if (audioModule == null) {
            Log.e(TAG, "setSpeakerMuted must be called after rtc streaming");
            return -1;
        }

        Log.d(TAG, "setSpeakerMuted: " + mute);
        return mute ? audioModule.muteSpeaker() : audioModule.unmuteSpeaker();
    }

    public boolean isSpeakerMuted() {
        if (audioModule != null) {
            return audioModule.ismuteSpeaker();
        }

        Log.e(TAG, "isSpeakerMuted must be called after rtc streaming");
        return false;
    }

    /**
     * Accepts only the exact strings "H264" and "VP8"; any other string returns false and leaves
     * the engine unchanged. A null codec throws a NullPointerException.
     */
    private boolean setVideoCodec(String codec) {
        if (!(codec.equals("H264") || codec.equals("VP8"))) {
            return false;
        }
        engine.setOption(AVDEngine.Option.eo_video_codec_priority, codec);
        return true;
    }

    /**
     * Level results are delivered through audioListener to the app's audio level callback. Returns
     * -1 before capture has started.
     */
    public int setAudioLevelMonitor(boolean enable) {
        if (audioModule != null) {
            return enable ? audioModule.monitorAudioLevel() : audioModule.unmonitorAudioLevel();
        }

        Log.w(TAG, "Audio level monitor must be enabled after rtc streaming");
        return -1;
    }

    /**
     * Returns null unless a room exists and stats were enabled. Keys are user ids, the local user
     * included when it has a camera. Windows with no attached stream are skipped.
     */
    public HashMap<String, MediaStats> getMediaStats() {
        if (room != null && statsEnabled) {
            HashMap<String, MediaStats> mediaStatsMap = new HashMap<String, MediaStats>();
            // The local stream is keyed by the owner id of the local camera, so it is present only
            // while the fake camera exists.
            if (localCamera != null) {
                mediaStatsMap.put(videoModule.getOwnerId(localCamera.getId()), new MediaStats(room.getMediaStats(localCamera.getId())));
            }

            for (RTCVideoWindow vh : remoteWindows) {
                int viewId = vh.getSurfaceView().getId();
                // The user key comes from findUserIdByViewId, which takes the first bound window
                // with that view id, while the stats come from this window's own video id.
                if (viewId == -1 || findUserIdByViewId(viewId) == null) {
                    continue;
                }
                mediaStatsMap.put(findUserIdByViewId(viewId), new MediaStats(room.getMediaStats(vh.getRenderer().getVideoId())));
            }
            return mediaStatsMap;
        }

        Log.w(TAG, "getMediaStats must be called after rtc streaming");
        return null;
    }

    /**
     * Works only while a room exists; otherwise the flag stays unchanged and a warning is logged.
     */
    public void setStreamStatsEnabled(boolean enabled) {
        if (room != null) {
            room.enableStats(enabled);
            statsEnabled = enabled;
        } else {
            Log.w(TAG, "setStreamStatsEnabled must be called after rtc streaming");
        }
    }

    /**
     * Code 1 maps to NV21; 0 and every other value map to I420.
     */
    public FakeVideoCapturer.FourccType toFourccType(int format) {
        FakeVideoCapturer.FourccType formatType;
        switch (format) {
            case 0:
                formatType = FakeVideoCapturer.FourccType.ft_I420;
                break;
            case 1:
                formatType = FakeVideoCapturer.FourccType.ft_NV21;
                break;
            default:
                formatType = FakeVideoCapturer.FourccType.ft_I420;
                break;
        }
        return formatType;
    }

    /**
     * Detaches the renderer and clears the window's video id, returning it to the idle pool. It
     * then posts view state 4, removes the mixer overlay if mixing runs, and tells the app which
     * user's window was freed. Does nothing if no window is bound to that id.
     */
    private void detachRemoteWindow(final String videoId) {
        RTCVideoWindow remoteWindow = findWindowByVideoId(videoId);
        if (remoteWindow != null) {
            Log.d(TAG, "unsubscribe remote video streaming: " + videoId);
            videoModule.detachRender(remoteWindow.getRenderer());
            remoteWindow.getRenderer().setVideoId(null);
            setWindowState(remoteWindow, 4);

            if (mixCallbackStarted) {
                videoModule.removeOverlayVideo(videoId);
            }
            if (remoteWindowListener != null) {
                remoteWindowListener.onRemoteWindowDetached(remoteWindow, videoModule.getOwnerId(videoId));
            }
            Log.d(TAG, "unsubscribe remote video streaming success " + videoId);
        }
    }

    public boolean isStreamingConfigEnabled() {
        return streamingConfig.isEnabled();
    }


    /**
     * Always posts to the main looper, even when already on the main thread, so the change runs
     * later. Calls from one thread are applied in the order they were made.
     */
    private void setWindowState(final RTCVideoWindow window, final int viewState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                window.setViewState(viewState);
            }
        });
    }

    /**
     * A float rectangle takes precedence when a window has both; a window with neither gets no
     * overlay.
     */
    private void addWindowOverlay(RTCVideoWindow remoteWindow, String videoId) {
        if (remoteWindow.getOverlayRectF() != null) {
            addOverlayRectF(remoteWindow.getOverlayRectF(), videoId);
        } else if (remoteWindow.getOverlayRect() != null) {
            addOverlayRect(remoteWindow.getOverlayRect(), videoId);
        } else {
            Log.e(TAG, "Please config mix overlay rect !");
        }
    }

    /**
     * Converts the Rect's edges to a position and size; for example, Rect(10, 20, 330, 260) is
     * sent as 10, 20, 320, 240.
     */
    private void addOverlayRect(Rect rect, String videoId) {
        if (rect != null && videoModule != null) {
            videoModule.addMixerOverlayVideoPixel(videoId, 0, rect.left, rect.top, rect.width(), rect.height());
            Log.d(TAG, "addRemoteWindowOverlayRect: " + rect.left + "," + rect.top + "," +
                    rect.width() + "," + rect.height());
        } else {
            Log.e(TAG, "addRemoteWindowOverlayRect with null Rect param");
        }
    }

    /**
     * Same conversion for floats; for example, RectF(0.5, 0, 1, 0.5) is sent as 0.5, 0, 0.5, 0.5.
     */
    private void addOverlayRectF(RectF rectF, String videoId) {
        if (rectF != null && videoModule != null) {
            videoModule.addMixerOverlayVideo(videoId, 0, rectF.left, rectF.top, rectF.width(), rectF.height());
            Log.d(TAG, "addRemoteWindowOverlayRect: " + rectF.left + "," + rectF.top + "," +
                    rectF.width() + "," + rectF.height());
        } else {
            Log.e(TAG, "addRemoteWindowOverlayRect with null RectF param");
        }
    }

    /**
     * The event is logged even when no listener is set, and then dropped.
     */
    private void notifyConferenceState(ConferenceEvent state, int extra) {
        Log.d(TAG, "notifyConferenceStateChanged: " + state + ", extra = " + extra);
        if (conferenceStateListener != null) {
            conferenceStateListener.onConferenceStateChanged(state, extra);
        }
    }

    /**
     * Called by a window when its overlay changes. It is ignored until local capture runs or while
     * the window is unbound. It updates an existing overlay rather than adding one, and it checks
     * localCaptureStarted, not mixCallbackStarted.
     */
    @Override
    public void updateWindowOverlay(RTCVideoWindow remoteWindow) {
        String videoId = remoteWindow.getRenderer().getVideoId();
        if (!localCaptureStarted || videoModule == null || videoId == null) {
            return;
        }

        if (remoteWindow.getOverlayRectF() != null) {
            RectF rectF = remoteWindow.getOverlayRectF();
            videoModule.updateMixerOverlayVideo(videoId, 0, rectF.left, rectF.top, rectF.width(), rectF.height());
        } else if (remoteWindow.getOverlayRect() != null) {
            Rect rect = remoteWindow.getOverlayRect();
            videoModule.updateMixerOverlayVideoPixel(videoId, 0, rect.left, rect.top, rect.width(), rect.height());
        } else {
            Log.e(TAG, "Please config mix overlay rect !");
        }
    }
}

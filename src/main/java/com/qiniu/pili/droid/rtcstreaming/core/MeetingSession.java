/*
 * Wraps one media-engine room and its audio and video modules into a conference session that an
 * app drives with frames it captures itself. Joining goes through the shared RoomManager; on
 * success initConferenceEnv binds the room and modules and installs this object's listeners, and
 * deinitConferenceEnv undoes that when the conference stops. Local video is published through a
 * synthetic camera whose capturer is fed by inputVideoFrame, and local audio by pushing samples
 * into the global fake audio capturer once the microphone reports open. Remote streams are drawn
 * in a pool of app-supplied windows: a window is idle while its renderer has no video id, gets one
 * in onSubscribeResult and loses it in detachRemoteWindow. Engine callbacks are turned into
 * ConferenceEvent notifications and calls on the app's listener interfaces.
 */
package com.qiniu.pili.droid.rtcstreaming.core;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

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

import com.qiniu.pili.droid.rtcstreaming.AudioLevelInfo;
import com.qiniu.pili.droid.rtcstreaming.ConferenceEvent;
import com.qiniu.pili.droid.rtcstreaming.MediaStats;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioLevelCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceConfig;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaSubscribeCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteAudioEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds at most one synthetic camera and one microphone state at a time; the guards in
 * startLocalVideoCapture and startLocalAudioCapture return 2012 instead of starting a second one.
 */
public final class MeetingSession {
    private static final String TAG = "MeetingSession";

    /**
     * Engine singleton; options set on it apply beyond any one room.
     */
    private AVDEngine engine;

    /**
     * Both modules are obtained per room in initConferenceEnv and are null only before the first
     * successful bind; deinitConferenceEnv clears their listeners but not the fields, so most
     * methods also check isInConference.
     */
    private MAudio audioModule;
    private MVideo videoModule;
    private RTCMediaSubscribeCallback mediaSubscribeCallback;
    private RTCUserEventListener userEventListener;
    private RTCConferenceStateChangedListener conferenceStateListener;
    private RTCRemoteWindowEventListener remoteWindowListener;
    private RTCAudioLevelCallback audioLevelCallback;
    private RTCRemoteAudioEventListener remoteAudioListener;
    /**
     * Set true only by onOpenMicrophoneResult with result 0, not by the return value of
     * openMicrophone, so there is a gap between requesting the microphone and this flag turning
     * true.
     */
    private boolean microphoneOpened = false;
    /**
     * Mirrors the last value passed to setStreamStatsEnabled while a room was bound;
     * getStreamStats returns an empty map while it is false.
     */
    private boolean statsEnabled = false;
    /**
     * Assigned only after both modules were obtained, and cleared in deinitConferenceEnv;
     * inputVideoFrame and getStreamStats use it directly.
     */
    private Room room;

    /**
     * Volatile so a thread feeding frames sees start and stop calls without locking;
     * inputVideoFrame and inputAudioFrame read these flags before touching the capturers.
     */
    private volatile boolean videoPublishing = false;
    private volatile boolean audioPublishing = false;

    /**
     * Created together in startLocalVideoCapture and cleared together in stopLocalVideoCapture;
     * the capture is treated as running only when both are non-null.
     */
    private MVideo.Camera localCamera;
    private FakeVideoCapturer fakeVideoCapturer;

    /**
     * Remote video can be shown for at most as many streams as this list holds windows.
     */
    private ArrayList<RTCVideoWindow> remoteWindows;

    private int videoFormat = 0; // 0: I420, 1: NV21

    private RTCConferenceConfig config;

    /**
     * Asked once per input video frame whether to drop it; its rate comes only from setConfig,
     * using the config's fps.
     */
    private VideoFrameThrottle frameThrottle;

    /**
     * Touches the RoomManager singleton before configuring the engine; H264 codec priority and the
     * two engine options are set once here, while the hardware-codec option is set per conference
     * in initConferenceEnv.
     */
    public MeetingSession() {
        RoomManager.getInstance();
        engine = AVDEngine.instance();
        setVideoCodecPriority("H264");

        engine.setOption(AVDEngine.Option.eo_video_resolution_16balign, "true");
        engine.setOption(AVDEngine.Option.eo_video_swapwh_by_rotation, "true");
        remoteWindows = new ArrayList<>();
        config = new RTCConferenceConfig();
        frameThrottle = new VideoFrameThrottle();
    }

    /**
     * Stops the conference first so every window is detached from its stream, then releases each
     * window and empties the pool; new windows must be added before remote video can be shown
     * again.
     */
    public void release() {
        stopConference();
        for (RTCVideoWindow window : remoteWindows) {
            window.release();
        }

        remoteWindows.clear();
    }

    /**
     * No duplicate check: adding the same window twice places it in the pool twice.
     */
    public void addRemoteWindow(RTCVideoWindow holder) {
        remoteWindows.add(holder);
    }

    /**
     * Reports RoomManager's room state, not whether this session's room field is bound.
     */
    public boolean isInConference() {
        return RoomManager.getInstance().isInRoom();
    }

    /**
     * Joining is asynchronous; the callback is required because both outcomes are delivered only
     * through it, and success is reported only after initConferenceEnv returns 0.
     */
    public void startConference(String conferenceId,
                                String userId,
                                String token,
                                final RTCStartConferenceCallback callback) {
        Log.i(TAG, "startConference...");

        if (callback == null) {
            throw new IllegalArgumentException("RTCStartConferenceCallback can't be null !");
        }

        // Join options are read from the current config at this moment, so a later setConfig does
        // not change this join.
        RoomManager.getInstance().joinRoom(conferenceId, userId, token, config.getJoinOptions(), new RoomManager.ConferenceJoinCallback() {
            @Override
            public void onJoinSuccess() {
                int result = initConferenceEnv(RoomManager.getInstance().getRoomId());
                if (result == 0) {
                    Log.i(TAG, "onJoinRoomSuccess success !");
                    callback.onStartConferenceSuccess();
                } else {
                    // A non-zero setup code from initConferenceEnv, such as 404 or 1006, reaches
                    // the app through the same failure path as a join error.
                    onJoinFailed(result);
                }
            }

            @Override
            public void onJoinFailed(int result) {
                Log.e(TAG, "onJoinRoomFailed: " + result);
                callback.onStartConferenceFailed(result);
            }
        });
    }

    /**
     * When not in a conference deinitConferenceEnv does nothing, so calling this again only logs.
     */
    public void stopConference() {
        Log.i(TAG, "stopConference...");
        deinitConferenceEnv();
        Log.i(TAG, "stopConference success !");
    }

    /**
     * Returns 0 on success, 404 when the room can't be obtained, or 1006 when either module is
     * missing; on failure the room field and listeners from a previous conference are left as they
     * were.
     */
    private int initConferenceEnv(String roomName) {
        int retCode = 0;

        Log.i(TAG, "initConferenceEnv: " + roomName);

        // Local variable; the room field is assigned only once both modules were obtained.
        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "initConferenceEnv failed, failed to obtain room id !");
            return 404;
        }

        // Re-applied on every conference from the current config, so toggling the hardware codec
        // takes effect at the next join.
        if (config.isHWCodecEnabled()) {
            engine.setOption(AVDEngine.Option.eo_video_codec_hw_priority, "true");
        } else {
            engine.setOption(AVDEngine.Option.eo_video_codec_hw_priority, "false");
        }

        room.setOption(Room.Option.ro_room_auto_rejoin, "true");
        // The same reconnect count is used for both the rejoin and the reconnect limits.
        room.setOption(Room.Option.ro_room_rejoin_times, String.valueOf(config.getReconnectTimes()));
        room.setOption(Room.Option.ro_room_reconnect_times, String.valueOf(config.getReconnectTimes()));
        room.setOption(Room.Option.ro_room_connect_timeout, String.valueOf(config.getConnectTimeout()));

        videoModule = MVideo.getVideo(room);
        audioModule = MAudio.getAudio(room);
        if (videoModule == null || audioModule == null) {
            Log.e(TAG, "initConferenceEnv failed, mVideoModule == null || mAudioModule == null !");
            return 1006;
        }

        videoModule.setListener(videoListener);
        audioModule.setListener(audioListener);
        this.room = room;
        this.room.setListener(roomListener);

        // Re-registering the app's listener now that a room exists attaches the internal user
        // listener and replays the current participants as joins.
        if (userEventListener != null) {
            setUserEventListener(userEventListener);
        }

        // Cameras already published when the session binds get the same subscribe decision that
        // onPublishCameraNotify makes for new ones; without a subscribe callback nothing is
        // subscribed.
        List<MVideo.Camera> cams = videoModule.getPublishedCameras();
        for (MVideo.Camera cam : cams) {
            String uid = videoModule.getOwnerId(cam.getId());
            if (mediaSubscribeCallback == null || !mediaSubscribeCallback.isSubscribeVideoStream(uid)) {
                continue;
            }
            subscribeCamera(cam);
        }

        Log.i(TAG, "initConferenceEnv success !");
        return retCode;
    }

    /**
     * Always returns 0; only does work while RoomManager reports being in a room.
     */
    private int deinitConferenceEnv() {
        Log.i(TAG, "deinitConferenceEnv...");
        if (isInConference()) {
            // Publish stop already stops capture, so the next capture stop only resets the
            // now-null fields again.
            stopLocalVideoPublish();
            stopLocalVideoCapture();
            stopLocalAudioCapture();
            for (RTCVideoWindow holder : remoteWindows) {
                // Idle windows have no video id and are skipped; each busy one is freed before its
                // stream is unsubscribed.
                String videoId = holder.getRenderer().getVideoId();
                if (videoModule == null || videoId == null) {
                    continue;
                }
                detachRemoteWindow(videoId);
                videoModule.unsubscribe(videoId);
            }

            // Passing null detaches the internal listener from the user manager, which needs the
            // room still set; the field is then restored so the next initConferenceEnv
            // re-registers the app's listener.
            RTCUserEventListener appUserEventListener = userEventListener;
            setUserEventListener(null);
            userEventListener = appUserEventListener;

            // Cleared after the user manager was detached, because setUserEventListener only
            // reaches the user manager while room is non-null.
            if (room != null) {
                room.setListener(null);
                room = null;
            }
            // These calls clear the session's own listeners, so device callbacks no longer reach
            // this object after the conference stops.
            if (videoModule != null) {
                videoModule.setListener(null);
            }
            if (audioModule != null) {
                audioModule.setListener(null);
            }

            // Drops any leave callback registered with RoomManager.
            RoomManager.getInstance().setLeaveCallback((RoomManager.ConferenceLeaveCallback) null);
            Log.i(TAG, "deinitConferenceEnv success !");
        }
        return 0;
    }

    public final void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
        remoteWindowListener = listener;
    }

    /**
     * Before a room is bound this only stores the listener; once bound it attaches the internal
     * user listener and at once reports every current participant as joined, while null detaches
     * it.
     */
    public final void setUserEventListener(RTCUserEventListener listener) {
        userEventListener = listener;
        if (room != null) {
            MUserManager userManager = MUserManager.getUserManager(room);
            if (userManager == null) {
                Log.e(TAG, "can't get user manager !");
                return;
            }

            if (listener == null) {
                userManager.setListener(null);
                return;
            }

            userManager.setListener(userManagerListener);
            // Asks for participants from index 0 up to the current count, i.e. the whole list at
            // this moment.
            List<User> participants = userManager.getParticipants(0, userManager.getParticipantsCount());
            for (User user : participants) {
                listener.onUserJoinConference(user.getUserId());
                Log.i(TAG, "onUserJoinNotify:" + user.getUserId());
            }
        }
    }

    public final void setMediaSubscribeCallback(RTCMediaSubscribeCallback listener) {
        mediaSubscribeCallback = listener;
    }

    public final void setConferenceStateChangedListener(RTCConferenceStateChangedListener listener) {
        conferenceStateListener = listener;
    }

    public final void setAudioLevelCallback(RTCAudioLevelCallback cb) {
        audioLevelCallback = cb;
    }

    public final void setRemoteAudioEventListener(RTCRemoteAudioEventListener listener) {
        remoteAudioListener = listener;
    }

    /**
     * Returns a capture error, a publish error, or 0; the asynchronous outcome arrives later
     * through onPublishLocalResult and onCameraStatusNotify as VIDEO_PUBLISH_FAILED or
     * VIDEO_PUBLISH_SUCCESS.
     */
    public int startLocalVideoPublish() {
        Log.i(TAG, "startLocalVideoPublish...");
        int result = startLocalVideoCapture();
        // A second call while capture runs stops here with 2012 from startLocalVideoCapture.
        if (result != 0) {
            return result;
        }

        result = videoModule.publishLocalCamera(localCamera, fakeVideoCapturer);
        if (result != 0) {
            Log.e(TAG, "startLocalVideoPublish failed, result: " + result);
            return result;
        }

        // Set only once publishing was accepted, so inputVideoFrame rejects frames while the
        // camera is only previewed.
        videoPublishing = true;
        Log.i(TAG, "startLocalVideoPublish result: " + result);
        return 0;
    }

    public int stopLocalVideoPublish() {
        Log.i(TAG, "stopLocalVideoPublish...");
        // Cleared before the camera is unpublished and the capturer destroyed, so inputVideoFrame
        // stops feeding frames first.
        videoPublishing = false;
        if (localCamera != null && fakeVideoCapturer != null && videoModule != null) {
            int result = videoModule.unpublishLocalCamera(localCamera.getId());
            Log.e(TAG, "unpublishLocalCamera, result: " + result);
        }
        int result = stopLocalVideoCapture();
        Log.i(TAG, "stopLocalVideoPublish result: " + result);
        return result;
    }

    /**
     * Publishing audio is only opening the microphone; the local status reaches the app through
     * onMicrophoneStatusNotify as AUDIO_PUBLISH_SUCCESS.
     */
    public int startLocalAudioPublish() {
        Log.i(TAG, "startLocalAudioPublish...");

        int result = startLocalAudioCapture();

        Log.i(TAG, "startLocalAudioPublish result: " + result);

        return result;
    }

    public int stopLocalAudioPublish() {
        Log.i(TAG, "stopLocalAudioPublish...");
        int result = stopLocalAudioCapture();
        Log.i(TAG, "stopLocalAudioPublish result: " + result);
        return result;
    }

    /**
     * Returns 2002 when no room is bound, 2012 when capture already runs, 1006 when the capturer
     * can't be created, a preview error, or 0.
     */
    private int startLocalVideoCapture() {
        Log.i(TAG, "startLocalVideoCapture...");
        if (!isInConference() || videoModule == null) {
            Log.e(TAG, "startLocalVideoCapture failed, not join room !");
            return 2002;
        }

        if (localCamera != null && fakeVideoCapturer != null) {
            Log.e(TAG, "startLocalVideoCapture failed, already started !");
            return 2012;
        }

        localCamera = new MVideo.Camera("RTCFakeCamera", "RTC fake camera");

        int width = config.getVideoWidth();
        int height = config.getVideoHeight();
        // Published quality is set only when both dimensions are positive; otherwise the camera
        // keeps the engine's default quality, and the codec is always H264 here.
        if (width > 0 && height > 0) {
            MVideo.CameraCapability capability = new MVideo.CameraCapability(width, height, config.getVideoFps());
            VideoOptions.VideoCodec codec = VideoOptions.VideoCodec.codec_h264;
            PublishVideoOptions options = new PublishVideoOptions(capability, codec);
            localCamera.setPublishedQualities(options);
        }

        // The capturer is created with the last format seen, which stopLocalVideoCapture resets to
        // 0, so a new capture starts as I420.
        fakeVideoCapturer = FakeVideoCapturer.Create(fakeCapturerListener,
                toFourccType(videoFormat), false);
        // localCamera is already set at this point, but the already-started guard needs both
        // fields non-null, so a later call can try again.
        if (fakeVideoCapturer == null) {
            Log.e(TAG, "Failed to create RTCFakeCamera !");
            return 1006;
        }

        Log.i(TAG, "create local fake camera success !");

        int result = videoModule.previewLocalCamera(localCamera, fakeVideoCapturer, null);
        if (result != 0) {
            Log.e(TAG, "preview local video failed: " + result);
            return result;
        }

        Log.i(TAG, "startLocalVideoCapture success !");
        return 0;
    }

    /**
     * Always returns 0; the fields are reset even when nothing was running.
     */
    private int stopLocalVideoCapture() {
        Log.i(TAG, "stopLocalVideoCapture...");
        if (localCamera != null && fakeVideoCapturer != null && videoModule != null) {
            videoModule.unpreviewLocalCamera(localCamera.getId());
            FakeVideoCapturer.destoryCapturer(fakeVideoCapturer);
        }
        fakeVideoCapturer = null;
        localCamera = null;
        videoFormat = 0;
        Log.i(TAG, "stopLocalVideoCapture success !");
        return 0;
    }

    /**
     * Returns 2002 when no room is bound, 2012 when the microphone callback already reported it
     * open, the engine's error, or 0.
     */
    private int startLocalAudioCapture() {
        Log.i(TAG, "startLocalAudioCapture...");

        if (!isInConference() || audioModule == null) {
            Log.e(TAG, "startLocalAudioCapture failed, not join room !");
            return 2002;
        }

        if (microphoneOpened) {
            Log.e(TAG, "startLocalAudioCapture failed, microphone already opened !");
            return 2012;
        }

        int result = audioModule.openMicrophone();
        if (result != 0) {
            Log.e(TAG, "failed to open microphone: " + result);
            return result;
        } else {
            // Only the open request succeeded here; microphoneOpened waits for
            // onOpenMicrophoneResult.
            audioPublishing = true;
            Log.i(TAG, "startLocalAudioCapture success !");
        }

        return 0;
    }

    private int stopLocalAudioCapture() {
        Log.i(TAG, "stopLocalAudioCapture...");
        // Cleared first so inputAudioFrame rejects samples before the microphone is closed.
        audioPublishing = false;
        if (microphoneOpened && audioModule != null) {
            audioModule.closeMicrophone();
        }
        microphoneOpened = false;
        Log.i(TAG, "stopLocalAudioCapture success !");
        return 0;
    }

    /**
     * Returns false when not in a conference, not publishing, or when the capturer rejects the
     * frame; throttled frames and frames arriving with no capturer return true.
     */
    public boolean inputVideoFrame(byte[] data, int offset, int width, int height,
                                   int rotation, boolean flipVertical, int format, long timeStamp) {
        if (!isInConference()) {
            Log.e(TAG, "not in conference !");
            return false;
        }

        if (!videoPublishing) {
            return false;
        }

        // A dropped frame counts as accepted so callers don't treat throttling as an error.
        if (frameThrottle.shouldDropFrame()) {
            return true;
        }

        // The room's mixer callback format changes only when the format differs from the last one
        // stored; e.g. a first NV21 frame (1) after reset (0) sets NV21 and stores 1, and later
        // NV21 frames skip this block.
        if (format != videoFormat) {
            if (format == 1) {
                room.setOption(Room.Option.ro_video_mixerdata_callback_format, "NV21");
                Log.i(TAG, "inputVideoFrame, set video format: NV21 !");
            } else {
                room.setOption(Room.Option.ro_video_mixerdata_callback_format, "I420");
                Log.i(TAG, "inputVideoFrame, set video format: I420 !");
            }
            // Any value other than 1 selects I420 yet is stored as given, so a frame with format 2
            // after format 0 sets I420 again and stores 2.
            videoFormat = format;
        }

        if (fakeVideoCapturer != null) {
            int result = fakeVideoCapturer.inputCapturedFrame(
                    timeStamp,
                    width,
                    height,
                    data,
                    offset,
                    rotation,
                    flipVertical,
                    toFourccType(format)
            );

            if (result != 0) {
                Log.e(TAG, "inputCapturedVideoFrame failed, result: " + result);
                return false;
            }
        }

        return true;
    }

    /**
     * Needs both the open request (audioPublishing) and the engine's confirmation
     * (microphoneOpened), so samples sent between the two are rejected.
     */
    public boolean inputAudioFrame(byte[] data, int offset,
                                   int bytesPerSample, int size, long timeStamp) {
        if (!isInConference()) {
            Log.e(TAG, "not in conference !");
            return false;
        }

        if (!audioPublishing || !microphoneOpened) {
            return false;
        }

        // Samples go to the engine-wide fake audio capturer singleton, not to an object owned by
        // this session.
        int result = FakeAudioCapturer.instance().inputCapturedFrame(
                timeStamp,
                bytesPerSample,
                size,
                data,
                offset);

        if (result != 0) {
            Log.e(TAG, "inputAudioFrame failed, result: " + result);
            return false;
        }

        return true;
    }

    /**
     * Works on any room name, joined or not; returns -1 when the room can't be obtained.
     */
    public int getUserCount(String roomName) {
        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "getUserCount obtain room failed: " + roomName);
            return -1;
        }

        MUserManager userManager = MUserManager.getUserManager(room);
        return userManager.getParticipantsCount();
    }

    /**
     * Returns an empty list, never null, when the room or its user manager can't be obtained.
     */
    public List<String> getParticipantIds(String roomName) {
        List<String> ids = new ArrayList<>();

        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "getUserCount obtain room failed: " + roomName);
        } else {
            MUserManager userManager = MUserManager.getUserManager(room);
            if (userManager == null) {
                Log.e(TAG, "can't get user manager !");
            } else {
                List<User> participants = userManager.getParticipants(0, userManager.getParticipantsCount());
                for (User user : participants) {
                    ids.add(user.getUserId());
                }
            }
        }

        return ids;
    }

    /**
     * Maps a GL view id to the owner of the stream its window currently shows; an idle window or
     * an unknown id gives false.
     */
    public boolean kickoutUserByWindowId(String roomName, int glSurfaceViewId) {
        String uid = getOwnerIdByWindowId(glSurfaceViewId);
        if (uid == null) {
            Log.e(TAG, "kickoutUser no user attached with glSurfaceViewId: " + glSurfaceViewId);
            return false;
        }

        return kickoutUser(roomName, uid);
    }

    /**
     * True only when the engine returns 0; the first argument 0 is passed as it stands.
     */
    public boolean kickoutUser(String roomName, String uid) {
        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "kickoutUser obtain room failed: " + roomName);
            return false;
        }

        return room.kickoutUser(0, uid) == 0;
    }

    /**
     * Capture size and fps are read at the next capture start, bitrates at the next publish result
     * and join options at the next startConference; only the throttle rate changes immediately.
     */
    public void setConfig(RTCConferenceConfig config) {
        this.config = config;
        frameThrottle.setFrameRate(config.getVideoFps());
    }

    /**
     * Only busy windows are checked, and the first one whose view id matches wins.
     */
    private String getOwnerIdByWindowId(int glSurfaceViewId) {
        for (RTCVideoWindow holder : remoteWindows) {
            String videoId = holder.getRenderer().getVideoId();
            if (videoId != null) {
                GLSurfaceView glSurfaceView = holder.getGLSurfaceView();
                if (glSurfaceView.getId() == glSurfaceViewId) {
                    return videoModule.getOwnerId(videoId);
                }
            }
        }
        return null;
    }

    /**
     * First window whose renderer has no video id, or null when every window shows a stream.
     */
    private RTCVideoWindow findIdleRemoteWindow() {
        for (RTCVideoWindow holder : remoteWindows) {
            if (holder.getRenderer().getVideoId() == null) {
                return holder;
            }
        }

        Log.e(TAG, "no idle remote view holder ");
        return null;
    }

    /**
     * Null, with a log line, when no window currently shows this video id.
     */
    private RTCVideoWindow findRemoteWindowByVideoId(String videoId) {
        for (RTCVideoWindow holder : remoteWindows) {
            String vid = holder.getRenderer().getVideoId();
            if (vid == null) {
                continue;
            }

            if (videoId.equals(vid)) {
                return holder;
            }
        }

        Log.e(TAG, "remote view holder not found: " + videoId);
        return null;
    }

    /**
     * Returns 2002 when not in a conference, 2013 when the user has no published camera, otherwise
     * the result of subscribeCamera.
     */
    public int subscribeVideoStream(String uid) {
        if (isInConference() && videoModule != null) {
            MVideo.Camera camera = findCameraByUserId(uid);
            if (camera == null) {
                Log.e(TAG, "subscribeVideoStream failed: can't find camera from userId:" + uid);
                return 2013;
            }

            return subscribeCamera(camera);
        } else {
            Log.e(TAG, "subscribeVideoStream failed: not in conference !");
            return 2002;
        }
    }

    /**
     * Returns 1008 for the session's own camera and 2014 when no window is idle; the idle window
     * is only checked here, not reserved, and onSubscribeResult picks whichever window is idle
     * when the result arrives.
     */
    private int subscribeCamera(Device cam) {
        if (!isSelfVideo(cam.getId())) {
            RTCVideoWindow window = findIdleRemoteWindow();
            if (window != null) {
                int result = videoModule.subscribe(cam.getId());
                Log.i(TAG, "subscribe remote video streaming: " + result + ", " + cam.getId());
                return result;
            } else {
                Log.e(TAG, "subscribeVideoStream failed: can't find idle window !");
                return 2014;
            }
        } else {
            Log.e(TAG, "subscribeVideoStream failed: can't subscribe self !");
            return 1008;
        }
    }

    /**
     * The video id is found through the windows, so only a user whose stream is currently shown
     * can be unsubscribed; others get 2013.
     */
    public int unsubscribeVideoStream(String uid) {
        if (!isInConference() || videoModule == null) {
            Log.e(TAG, "unsubscribeVideoStream failed: not in conference !");
            return 2002;
        }

        String videoId = findVideoIdByUserId(uid);
        if (videoId != null) {
            int result = videoModule.unsubscribe(videoId);
            detachRemoteWindow(videoId);
            Log.i(TAG, "unsubscribe remote video streaming: " + result + ", " + videoId);
            return result;
        } else {
            Log.e(TAG, "unsubscribeVideoStream failed: can't find camera from userId:" + uid);
            return 2013;
        }
    }

    /**
     * Returns the first published camera owned by the user, or null.
     */
    private MVideo.Camera findCameraByUserId(String userId) {
        List<MVideo.Camera> cameras = videoModule.getPublishedCameras();
        for (MVideo.Camera cam : cameras) {
            String ownerId = videoModule.getOwnerId(cam.getId());
            if (ownerId.equals(userId)) {
                return cam;
            }
        }

        return null;
    }

    /**
     * Looks only at busy windows and returns the first stream owned by the user.
     */
    private String findVideoIdByUserId(String userId) {
        for (RTCVideoWindow holder : remoteWindows) {
            String videoId = holder.getRenderer().getVideoId();
            if (videoId == null) {
                continue;
            }

            String uid = videoModule.getOwnerId(videoId);
            if (uid.equals(userId)) {
                return videoId;
            }
        }

        return null;
    }

    /**
     * Returns -1 when no audio module was ever bound, otherwise the engine's result.
     */
    public int setMicrophoneMuted(boolean muted) {
        int result;

        if (audioModule == null) {
            Log.e(TAG, "setMicrophoneMuted must be called after rtc streaming");
            return -1;
        }

        Log.i(TAG, "setMicrophoneMuted: " + muted);

        if (muted) {
            result = audioModule.muteMicrophone();
        } else {
            result = audioModule.unmuteMicrophone();
        }

        return result;
    }

    public int setSpeakerMuted(boolean muted) {
        int result;

        if (audioModule == null) {
            Log.e(TAG, "setSpeakerMuted must be called after rtc streaming");
            return -1;
        }

        Log.i(TAG, "setSpeakerMuted: " + muted);

        if (muted) {
            result = audioModule.muteSpeaker();
        } else {
            result = audioModule.unmuteSpeaker();
        }

        return result;
    }

    /**
     * Returns false when no audio module is bound, the same value as an unmuted speaker.
     */
    public boolean isSpeakerMuted() {
        if (audioModule != null) {
            return audioModule.ismuteSpeaker();
        } else {
            Log.e(TAG, "isSpeakerMuted must be called after rtc streaming");
            return false;
        }
    }

    /**
     * Only "H264" and "VP8" are applied; any other name changes nothing and returns false.
     */
    private boolean setVideoCodecPriority(String codec) {
        boolean result = false;
        if (codec.equals("H264") || codec.equals("VP8")) {
            engine.setOption(AVDEngine.Option.eo_video_codec_priority, codec);
            result = true;
        }
        return result;
    }

    /**
     * Levels are delivered through onAudioLevelMonitorNotify to audioLevelCallback; returns -1
     * when no audio module is bound.
     */
    public int monitorAudioLevel(boolean enabled) {
        int result;
        if (audioModule != null) {
            if (enabled) {
                result = audioModule.monitorAudioLevel();
            } else {
                result = audioModule.unmonitorAudioLevel();
            }
        } else {
            Log.w(TAG, "Audio level monitor must be enabled after rtc streaming");
            return -1;
        }
        return result;
    }

    /**
     * Keys are user ids: the local camera under its owner and each busy window under its stream's
     * owner, so two entries with the same owner keep only the later one.
     */
    public HashMap<String, MediaStats> getStreamStats() {
        HashMap<String, MediaStats> stats = new HashMap<>();

        if (!isInConference() || !statsEnabled) {
            Log.e(TAG, "mIsStreamStatsEnabled: " + statsEnabled);
            return stats;
        }

        stats = new HashMap<>();
        if (videoModule != null && localCamera != null) {
            stats.put(videoModule.getOwnerId(localCamera.getId()), new MediaStats(room.getMediaStats(localCamera.getId())));
        }

        for (RTCVideoWindow holder : remoteWindows) {
            int id = holder.getGLSurfaceView().getId();
            // Windows whose view has id -1 (View.NO_ID) or no stream are skipped.
            if (id != -1 && getOwnerIdByWindowId(id) != null) {
                stats.put(getOwnerIdByWindowId(id), new MediaStats(room.getMediaStats(holder.getRenderer().getVideoId())));
            }
        }
        return stats;
    }

    /**
     * Does nothing but log when no room is bound, so the flag keeps its old value.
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
     * Separates the session's own microphone from remote ones; events arriving while not in a
     * conference are ignored.
     */
    private MAudio.Listener audioListener = new MAudio.Listener() {
        @Override
        public void onMicrophoneStatusNotify(Device.DeviceStatus deviceStatus, String userId) {
            if (audioModule.isSelfUser(userId)) {
                if (isInConference() && deviceStatus == Device.DeviceStatus.published) {
                    notifyConferenceStateChanged(ConferenceEvent.AUDIO_PUBLISH_SUCCESS, 0);
                }
            } else {
                if (isInConference() && deviceStatus == Device.DeviceStatus.published) {
                    if (remoteAudioListener != null) {
                        remoteAudioListener.onRemoteAudioPublished(userId);
                    }
                } else if (isInConference() && deviceStatus == Device.DeviceStatus.ready) {
                    if (remoteAudioListener != null) {
                        remoteAudioListener.onRemoteAudioUnpublished(userId);
                    }
                }
            }
        }

        @Override
        public void onAudioLevelMonitorNotify(MAudio.AudioInfo audioInfo) {
            if (audioLevelCallback != null) {
                Log.i(TAG, "onAudioLevelMonitorNotify " + audioInfo.toString());
                audioLevelCallback.onAudioLevelChanged(new AudioLevelInfo(audioInfo));
            }
        }

        // The only place microphoneOpened turns true; a failure is reported as
        // AUDIO_PUBLISH_FAILED with the engine's code as extra.
        @Override
        public void onOpenMicrophoneResult(int result) {
            Log.i(TAG, "onOpenMicrophoneResult " + result);
            if (result == 0) {
                microphoneOpened = true;
            } else {
                notifyConferenceStateChanged(ConferenceEvent.AUDIO_PUBLISH_FAILED, result);
            }
        }

        @Override
        public void onCloseMicrophoneResult(int result) {
            Log.i(TAG, "onOpenMicrophoneResult " + result);
            microphoneOpened = false;
        }
    };

    /**
     * Handles local publish results and remote camera lifecycle, driving window attach and detach.
     */
    private MVideo.Listener videoListener = new MVideo.Listener() {
        @Override
        public void onCameraStatusNotify(Device.DeviceStatus deviceStatus, String s) {
            // Only the session's own camera reaching published becomes VIDEO_PUBLISH_SUCCESS;
            // other statuses are ignored.
            if (isSelfVideo(s) && isInConference() && deviceStatus == Device.DeviceStatus.published) {
                notifyConferenceStateChanged(ConferenceEvent.VIDEO_PUBLISH_SUCCESS, 0);
            }
        }

        @Override
        public void onCameraDataNotify(int i, String s, String s1) {

        }

        @Override
        public void onPublishCameraNotify(MVideo.Camera camera) {
            Log.d(TAG, "onPublishCameraNotify: " + camera.getId());
            // Same subscribe decision as the startup walk in initConferenceEnv.
            String uid = videoModule.getOwnerId(camera.getId());
            if (mediaSubscribeCallback == null || !mediaSubscribeCallback.isSubscribeVideoStream(uid)) {
                return;
            }
            subscribeCamera(camera);
        }

        @Override
        public void onUnpublishCameraNotify(MVideo.Camera camera) {
            Log.i(TAG, "onUnpublishCameraNotify: " + camera.getId());
            // When a remote camera goes away its stream is unsubscribed and its window freed and
            // hidden.
            if (isInConference()) {
                if (videoModule != null) {
                    videoModule.unsubscribe(camera.getId());
                }

                detachRemoteWindow(camera.getId());
            }
        }

        @Override
        public void onSubscribeResult(int result, String videoId) {
            Log.i(TAG, "onSubscribeResult: " + videoId);
            // On success the first idle window is bound: the renderer is attached, stamped with
            // the video id so the window counts as busy, shown and reported; when no window is
            // idle nothing is attached, and failures are ignored.
            if (result == 0) {
                RTCVideoWindow holder = findIdleRemoteWindow();
                if (holder != null) {
                    videoModule.attachRender(videoId, holder.getRenderer());
                    holder.getRenderer().setVideoId(videoId);
                    postWindowState(holder, View.VISIBLE);
                    if (remoteWindowListener != null) {
                        remoteWindowListener.onRemoteWindowAttached(holder, videoModule.getOwnerId(videoId));
                    }
                    Log.i(TAG, "onSubscribe success: " + videoId);
                }
            }
        }

        @Override
        public void onUnsubscribeResult(int i, String s) {
            Log.i(TAG, "onUnsubscribeResult: " + s);
        }

        @Override
        public void onPublishLocalResult(int result, String videoId) {
            Log.i(TAG, "onPublishLocalResult: " + videoId);

            if (result != 0) {
                notifyConferenceStateChanged(ConferenceEvent.VIDEO_PUBLISH_FAILED, result);
                return;
            }

            // Bitrate limits are applied only when both bounds in the config are positive.
            if (config.getMinVideoBitrate() > 0 && config.getMaxVideoBitrate() > 0) {
                videoModule.setVideoBitrate(videoId, config.getMinVideoBitrate(), config.getMaxVideoBitrate());
            }
        }

        @Override
        public void onUnpublishLocalResult(int i, String s) {
            Log.i(TAG, "onUnpublishLocalResult: " + s);
        }
    };

    private Room.Listener roomListener = new Room.Listener() {
        @Override
        public void onJoinResult(int i) {

        }

        @Override
        public void onLeaveIndication(int reason, String roomId) {
            // Reason 804 is reported as USER_JOINED_AGAIN; every other reason as
            // USER_KICKOUT_BY_HOST.
            if (reason == 804) {
                notifyConferenceStateChanged(ConferenceEvent.USER_JOINED_AGAIN, 0);
            } else {
                notifyConferenceStateChanged(ConferenceEvent.USER_KICKOUT_BY_HOST, 0);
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

        // Only connecting, connected and connectFailed are forwarded; other statuses are ignored.
        @Override
        public void onConnectionStatus(Room.ConnectionStatus connectionStatus) {
            if (connectionStatus == Room.ConnectionStatus.connecting) {
                notifyConferenceStateChanged(ConferenceEvent.CONNECTING, 0);
            } else if (connectionStatus == Room.ConnectionStatus.connected) {
                notifyConferenceStateChanged(ConferenceEvent.CONNECTED, 0);
            } else if (connectionStatus == Room.ConnectionStatus.connectFailed) {
                notifyConferenceStateChanged(ConferenceEvent.CONNECT_FAIL, 0);
            }
        }
    };

    /**
     * Any value other than 1 maps to I420, e.g. 0 and 5 both give ft_I420.
     */
    public FakeVideoCapturer.FourccType toFourccType(int videoFormat) {
        FakeVideoCapturer.FourccType fourccType;
        switch (videoFormat) {
            case 0:
                fourccType = FakeVideoCapturer.FourccType.ft_I420;
                break;
            case 1:
                fourccType = FakeVideoCapturer.FourccType.ft_NV21;
                break;
            default:
                fourccType = FakeVideoCapturer.FourccType.ft_I420;
                break;
        }
        return fourccType;
    }

    /**
     * Capture start and stop are only logged.
     */
    private FakeVideoCapturer.Listener fakeCapturerListener = new FakeVideoCapturer.Listener() {
        @Override
        public void onStart() {
            Log.i(TAG, "Fake video capture started !");
        }

        @Override
        public void onStop() {
            Log.i(TAG, "Fake video capture stopped !");
        }
    };

    /**
     * Forwards joins and leaves to the app listener read at callback time; other user events are
     * ignored.
     */
    private MUserManager.Listener userManagerListener = new MUserManager.Listener() {
        @Override
        public void onUserJoinNotify(User user) {
            Log.i(TAG, "onUserJoinNotify:" + user.getUserId());
            if (userEventListener != null) {
                userEventListener.onUserJoinConference(user.getUserId());
            }
        }

        @Override
        public void onUserLeaveNotify(User user) {
            Log.i(TAG, "onUserLeaveNotify:" + user.getUserId());
            if (userEventListener != null) {
                userEventListener.onUserLeaveConference(user.getUserId());
            }
        }

        @Override
        public void onUserStatusNotify(int i, String s) {

        }

        @Override
        public void onUserDataNotify(String s, String s1) {

        }

        @Override
        public void onUserUpdateNotify(User user) {

        }
    };

    /**
     * Detaches the renderer, clears its video id so the window counts as idle again, hides the
     * window and tells the app the owner; does nothing when no window shows this id.
     */
    private void detachRemoteWindow(String videoId) {
        RTCVideoWindow window = findRemoteWindowByVideoId(videoId);
        if (window != null) {
            Log.i(TAG, "unsubscribe remote video streaming: " + videoId);
            videoModule.detachRender(window.getRenderer());
            window.getRenderer().setVideoId(null);
            postWindowState(window, View.INVISIBLE);
            if (remoteWindowListener != null) {
                remoteWindowListener.onRemoteWindowDetached(window, videoModule.getOwnerId(videoId));
            }
            Log.i(TAG, "unsubscribe remote video streaming success " + videoId);
        }
    }

    /**
     * False when no video module is bound or the id is null; otherwise asks whether the stream's
     * owner is the local user.
     */
    private boolean isSelfVideo(String videoId) {
        return videoModule != null && videoId != null
                && videoModule.isSelfUser(videoModule.getOwnerId(videoId));
    }

    /**
     * The visibility change is posted to the main looper, so it runs later, in post order, on the
     * main thread.
     */
    private void postWindowState(final RTCVideoWindow window, final int state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                window.setVisibility(state);
            }
        });
    }

    /**
     * Events are dropped when the app has set no state listener.
     */
    private void notifyConferenceStateChanged(ConferenceEvent event, int extra) {
       Log.i(TAG, "notifyConferenceStateChanged: " + event + ", extra = " + extra);
        if (conferenceStateListener != null) {
            conferenceStateListener.onConferenceStateChanged(event, extra);
        }
    }
}

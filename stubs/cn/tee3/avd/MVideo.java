/*
 * Frames reach the other participants on the thread that feeds the capturer, in the same call,
 * with no network, encoding or scaling, unlike the tee3 engine, which sends published video
 * through its media server.
 */
package cn.tee3.avd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the tee3 AVD video module of one room participant (see Room): previews and publishes
 * its fake camera, subscribes to the others' cameras and passes their frames to the renderers
 * attached to them. The mixer passes on the frames of its main video as they are; its size and
 * overlays are kept but not drawn in, since no renderer is rebuilt here.
 */
public class MVideo {
    public interface Listener {
        void onCameraStatusNotify(Device.DeviceStatus status, String fromId);

        void onCameraDataNotify(int level, String description, String fromId);

        void onPublishCameraNotify(Camera camera);

        void onUnpublishCameraNotify(Camera camera);

        void onSubscribeResult(int result, String fromId);

        void onUnsubscribeResult(int result, String fromId);

        void onPublishLocalResult(int result, String fromId);

        void onUnpublishLocalResult(int result, String fromId);
    }

    public interface MixerDataListener {
        void onVideoSize(int width, int height);

        void onVideoData(long timestamp, byte[] data, int len);
    }

    public static class Camera extends Device {
        String ownerId;
        PublishVideoOptions publishedQualities;

        public Camera(String id, String description) {
            super(id, description);
        }

        /**
         * The options are stored but never read, so frames go out at whatever size they are fed,
         * unlike the tee3 engine, which publishes at the chosen qualities.
         */
        public void setPublishedQualities(PublishVideoOptions options) {
            publishedQualities = options;
        }
    }

    public static class CameraCapability {
        final int width;
        final int height;
        final int fps;

        public CameraCapability(int width, int height, int fps) {
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }

    private static final int ERR_NOT_FOUND = 404;
    private static final int ERR_WRONG_STATE = 1005;

    private final Room room;
    private Listener listener;
    private MixerDataListener mixerDataListener;
    private Camera localCamera;
    private FakeVideoCapturer localCapturer;
    private final List<String> subscribed = new ArrayList<>();
    private final Map<VideoRenderer, String> renderers = new ConcurrentHashMap<>();
    private final Map<String, float[]> overlays = new ConcurrentHashMap<>();
    private String mixerMainVideo;
    private int mixerWidth;
    private int mixerHeight;
    private int outputWidth;
    private int outputHeight;

    MVideo(Room room) {
        this.room = room;
    }

    public static MVideo getVideo(Room room) {
        return room.video;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Every camera published in the room, own included. */
    public List<Camera> getPublishedCameras() {
        return new ArrayList<>(room.cameras.values());
    }

    public String getOwnerId(String videoId) {
        Camera camera = videoId == null ? null : room.cameras.get(videoId);
        if (camera == null && localCamera != null && localCamera.getId().equals(videoId)) {
            camera = localCamera;
        }
        return camera != null ? camera.ownerId : null;
    }

    public boolean isSelfUser(String userId) {
        return room.user.getUserId().equals(userId);
    }

    public int subscribe(String videoId) {
        if (!room.cameras.containsKey(videoId)) {
            return ERR_NOT_FOUND;
        }
        if (!subscribed.contains(videoId)) {
            subscribed.add(videoId);
        }
        if (listener != null) {
            listener.onSubscribeResult(0, videoId);
        }
        return 0;
    }

    public int unsubscribe(String videoId) {
        if (!subscribed.remove(videoId)) {
            return ERR_NOT_FOUND;
        }
        if (listener != null) {
            listener.onUnsubscribeResult(0, videoId);
        }
        return 0;
    }

    public void attachRender(String videoId, VideoRenderer renderer) {
        renderers.put(renderer, videoId);
    }

    public void detachRender(VideoRenderer renderer) {
        renderers.remove(renderer);
    }

    /** Takes the camera as this participant's own and starts its capturer. */
    public int previewLocalCamera(Camera camera, FakeVideoCapturer capturer, Object surface) {
        if (localCamera != null) {
            return ERR_WRONG_STATE;
        }
        camera.ownerId = room.user.getUserId();
        if (!camera.id.startsWith(camera.ownerId + "_")) {
            camera.id = camera.ownerId + "_" + camera.id;
        }
        localCamera = camera;
        localCapturer = capturer;
        capturer.start(this, camera);
        return 0;
    }

    public void unpreviewLocalCamera(String videoId) {
        if (localCamera == null || !localCamera.getId().equals(videoId)) {
            return;
        }
        unpublishLocalCamera(videoId);
        localCapturer.stop();
        localCamera = null;
        localCapturer = null;
    }

    public int publishLocalCamera(Camera camera, FakeVideoCapturer capturer) {
        if (camera != localCamera || capturer != localCapturer) {
            return ERR_WRONG_STATE;
        }
        room.cameras.put(camera.getId(), camera);
        if (listener != null) {
            listener.onPublishLocalResult(0, camera.getId());
        }
        for (Room other : room.others()) {
            if (other.video.listener != null) {
                other.video.listener.onPublishCameraNotify(camera);
            }
        }
        cameraStatus(Device.DeviceStatus.published, camera.getId());
        return 0;
    }

    public int unpublishLocalCamera(String videoId) {
        Camera camera = room.cameras.get(videoId);
        if (camera == null || !isSelfUser(camera.ownerId)) {
            return ERR_NOT_FOUND;
        }
        for (Room other : room.others()) {
            if (other.video.listener != null) {
                other.video.listener.onUnpublishCameraNotify(camera);
            }
            other.video.subscribed.remove(videoId);
        }
        room.cameras.remove(videoId);
        if (listener != null) {
            listener.onUnpublishLocalResult(0, videoId);
        }
        cameraStatus(Device.DeviceStatus.ready, videoId);
        return 0;
    }

    /** Nothing is encoded here, so there is no bitrate to bound. */
    public void setVideoBitrate(String videoId, int minBitrate, int maxBitrate) {
    }

    public int setMixerMainVideo(String videoId) {
        mixerMainVideo = videoId;
        return 0;
    }

    public int setMixerVideoSize(int width, int height, String backgroundColor) {
        mixerWidth = width;
        mixerHeight = height;
        return 0;
    }

    public void addMixerOverlayVideo(String videoId, int zorder, float x, float y, float w, float h) {
        overlays.put(videoId, new float[]{zorder, x, y, w, h});
    }

    public void updateMixerOverlayVideo(String videoId, int zorder, float x, float y, float w, float h) {
        addMixerOverlayVideo(videoId, zorder, x, y, w, h);
    }

    public void addMixerOverlayVideoPixel(String videoId, int zorder, int x, int y, int w, int h) {
        overlays.put(videoId, new float[]{zorder, x, y, w, h});
    }

    public void updateMixerOverlayVideoPixel(String videoId, int zorder, int x, int y, int w, int h) {
        addMixerOverlayVideoPixel(videoId, zorder, x, y, w, h);
    }

    public void removeOverlayVideo(String videoId) {
        overlays.remove(videoId);
    }

    public void clearMixerVideos() {
        overlays.clear();
        mixerMainVideo = null;
    }

    public void setMixerDataListener(MixerDataListener listener) {
        mixerDataListener = listener;
    }

    /** A frame of this participant's camera: counted, then passed to the room. */
    void feed(String videoId, long timestamp, int width, int height, byte[] data) {
        long[] count = room.counts.get(videoId);
        if (count == null) {
            count = new long[2];
            room.counts.put(videoId, count);
        }
        count[0]++;
        count[1] += data.length;
        for (Room member : room.members()) {
            member.video.onFrame(videoId, timestamp, width, height, data);
        }
    }

    private void onFrame(String videoId, long timestamp, int width, int height, byte[] data) {
        for (Map.Entry<VideoRenderer, String> entry : renderers.entrySet()) {
            if (entry.getValue().equals(videoId) && subscribed.contains(videoId)) {
                entry.getKey().renderFrame();
            }
        }
        MixerDataListener mixer = mixerDataListener;
        if (mixer != null && videoId.equals(mixerMainVideo)) {
            if (width != outputWidth || height != outputHeight) {
                outputWidth = width;
                outputHeight = height;
                mixer.onVideoSize(width, height);
            }
            mixer.onVideoData(timestamp, data, data.length);
        }
    }

    void unpublishAll() {
        if (localCamera != null) {
            unpreviewLocalCamera(localCamera.getId());
        }
        for (String videoId : new ArrayList<>(subscribed)) {
            unsubscribe(videoId);
        }
    }

    private void cameraStatus(Device.DeviceStatus status, String videoId) {
        for (Room member : room.members()) {
            if (member.video.listener != null) {
                member.video.listener.onCameraStatusNotify(status, videoId);
            }
        }
    }
}

package cn.tee3.avd;

/**
 * Stand-in for the tee3 AVD capturer that takes frames from the app instead of a camera. While its
 * camera is previewed (MVideo.previewLocalCamera) each frame goes to the room.
 */
public class FakeVideoCapturer {
    public enum FourccType {
        ft_I420, ft_NV21
    }

    public interface Listener {
        void onStart();

        void onStop();
    }

    private final Listener listener;
    private FourccType fourccType;
    private MVideo video;
    private MVideo.Camera camera;

    private FakeVideoCapturer(Listener listener, FourccType fourccType) {
        this.listener = listener;
        this.fourccType = fourccType;
    }

    public static FakeVideoCapturer Create(Listener listener, FourccType fourccType, boolean textureInput) {
        return new FakeVideoCapturer(listener, fourccType);
    }

    public static void destoryCapturer(FakeVideoCapturer capturer) {
        capturer.stop();
    }

    /** 0 when the frame was taken; -1 while no camera is previewed through this capturer. */
    public int inputCapturedFrame(long timestamp, int width, int height, byte[] data, int len,
                                  int rotation, boolean mirror, FourccType fourccType) {
        MVideo target = video;
        MVideo.Camera source = camera;
        if (target == null || source == null) {
            return -1;
        }
        this.fourccType = fourccType;
        target.feed(source.getId(), timestamp, width, height, data);
        return 0;
    }

    void start(MVideo video, MVideo.Camera camera) {
        this.video = video;
        this.camera = camera;
        listener.onStart();
    }

    void stop() {
        if (video != null) {
            video = null;
            camera = null;
            listener.onStop();
        }
    }
}

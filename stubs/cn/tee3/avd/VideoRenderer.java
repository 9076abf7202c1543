package cn.tee3.avd;

import android.opengl.GLSurfaceView;

/**
 * Stand-in for the tee3 AVD video renderer of one window. Nothing is drawn (no renderer is
 * rebuilt here); it tells its callback when the first frame of the stream it is given arrives.
 */
public class VideoRenderer {
    public interface FirstFrameCallback {
        void onFirstFrameArrived(VideoRenderer renderer);
    }

    private final GLSurfaceView surfaceView;
    private String videoId;
    private FirstFrameCallback firstFrameCallback;
    private boolean frameArrived;

    public VideoRenderer(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
        frameArrived = false;
    }

    public void setFirstFrameCallback(FirstFrameCallback callback) {
        firstFrameCallback = callback;
    }

    void renderFrame() {
        if (!frameArrived) {
            frameArrived = true;
            if (firstFrameCallback != null) {
                firstFrameCallback.onFirstFrameArrived(this);
            }
        }
    }
}

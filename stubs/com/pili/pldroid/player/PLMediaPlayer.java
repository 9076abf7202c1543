package com.pili.pldroid.player;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the PLDroid media player. No stream is fetched or decoded here (no player is
 * rebuilt): once started on a path it tells, on the main thread, that it connected (info 200) and
 * that the first video frame is shown (info 3), as a player does when a live stream comes in.
 */
public class PLMediaPlayer {
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    private static final int MEDIA_INFO_CONNECTED = 200;

    public interface OnErrorListener {
        boolean onError(PLMediaPlayer player, int errorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(PLMediaPlayer player, int what, int extra);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable showFirstFrame = this::showFirstFrame;
    private final Runnable onFirstFrame;
    private volatile String path;
    private volatile boolean playing;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    /** onFirstFrame runs when the first frame is shown. */
    public PLMediaPlayer(Runnable onFirstFrame) {
        this.onFirstFrame = onFirstFrame;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** Does nothing without a path. */
    public void start() {
        if (path == null || playing) {
            return;
        }
        playing = true;
        mainHandler.post(showFirstFrame);
    }

    public void pause() {
        playing = false;
        mainHandler.removeCallbacks(showFirstFrame);
    }

    /** May be called off the main thread. */
    public void stop() {
        pause();
        path = null;
    }

    /** True from a start with a path until pause or stop. */
    public boolean isPlaying() {
        return playing;
    }

    private void showFirstFrame() {
        if (!playing) {
            return;
        }
        if (infoListener != null) {
            infoListener.onInfo(this, MEDIA_INFO_CONNECTED, 0);
            infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
        onFirstFrame.run();
    }
}

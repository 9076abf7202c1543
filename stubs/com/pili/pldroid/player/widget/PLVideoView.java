package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

/**
 * Stand-in for the PLDroid video view: a plain placeholder that its player (see PLMediaPlayer)
 * "plays". The buffering indicator shows from start until the first frame; then the view turns the
 * placeholder colour.
 */
public class PLVideoView extends FrameLayout {
    private static final int PLACEHOLDER_COLOR = Color.rgb(0x45, 0x5A, 0x64);

    private final SurfaceView surfaceView;
    private final PLMediaPlayer player;
    private View bufferingIndicator;
    private AVOptions options;
    private int displayAspectRatio;

    public PLVideoView(Context context) {
        this(context, null);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new PLMediaPlayer(() -> {
            setBackgroundColor(PLACEHOLDER_COLOR);
            showIndicator(false);
        });
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setBufferingIndicator(View indicator) {
        bufferingIndicator = indicator;
    }

    /**
     * The options are only kept and never reach the player, unlike PLDroid, which applies them
     * when it opens the stream.
     */
    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    /**
     * The ratio is only kept and the view is never resized by it, unlike PLDroid's view, which
     * lays out its picture by it.
     */
    public void setDisplayAspectRatio(int ratio) {
        displayAspectRatio = ratio;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    public void setVideoPath(String path) {
        player.setPath(path);
    }

    public void start() {
        boolean wasPlaying = player.isPlaying();
        player.start();
        if (!wasPlaying && player.isPlaying()) {
            showIndicator(true);
        }
    }

    public void pause() {
        player.pause();
    }

    /** May be called off the main thread. */
    public void stopPlayback() {
        player.stop();
        post(() -> {
            setBackgroundColor(Color.BLACK);
            showIndicator(false);
        });
    }

    private void showIndicator(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}

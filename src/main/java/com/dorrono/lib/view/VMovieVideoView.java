/*
 * Plays a video through an IPlayer from PlayerFactory on a SurfaceView that it adds as its first
 * child; the surface callbacks hand the Surface to the player and take it back. Play, pause and
 * the source go straight to the player. onStop saves the position and playing flag and releases
 * the engine, onStart restores them, so the host must call both from its own lifecycle. Taps on
 * the surface show or hide the other children and tell the listener.
 */
package com.dorrono.lib.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrono.lib.player.IPlayer;
import com.dorrono.lib.player.PlayerFactory;
import com.dorrono.lib.player.VideoViewDataSource;

/**
 * Plays a video on a surface that fills the view. The children given in the layout are its
 * controls: a tap on the video shows or hides them.
 */
public class VMovieVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final IPlayer player;
    private OnControlViewListener controllerListener;
    /**
     * The controls start shown, so the first tap hides them.
     */
    private boolean controlsVisible = true;
    /**
     * Taken by onStop and given back by onStart.
     */
    private Bundle stoppedState;

    public VMovieVideoView(Context context) {
        this(context, null);
    }

    public VMovieVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = PlayerFactory.createPlayer(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Added in the constructor, before children from the layout are added, so the surface is
        // always child 0.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.setOnClickListener(v -> setControlsVisible(!controlsVisible));
    }

    private void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        // Child 0 is the video surface; the rest came from the layout.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (controllerListener != null) {
            controllerListener.onVisibilityChange(visible);
        }
    }

    public void setControllerListener(OnControlViewListener listener) {
        controllerListener = listener;
    }

    public void setAllowMeteredNetwork(boolean allow) {
        player.setAllowMeteredNetwork(allow);
    }

    /**
     * Plays the source from its start.
     */
    public void setMediaDataSource(VideoViewDataSource dataSource) {
        player.setMediaDataSource(dataSource);
        // Setting the source resets the position to 0 and releases any engine, then play opens the
        // new one.
        player.play();
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void onStart() {
        if (stoppedState != null) {
            // The position is restored and playing resumes only if it was playing; clearing the
            // state keeps a second onStart from applying it again.
            player.restoreState(stoppedState);
            stoppedState = null;
        }
    }

    public void onStop() {
        // Saved before the release, because afterwards the player no longer reports a live
        // position.
        stoppedState = player.saveState();
        player.stopPlayback();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player keeps the surface even without an engine and gives it to the next one it
        // opens.
        player.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The engine is detached from the surface before it is destroyed.
        player.setSurface(null);
    }
}

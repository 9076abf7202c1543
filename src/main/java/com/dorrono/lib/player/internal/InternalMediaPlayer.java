/*
 * Wraps an InternalAndroidPlayer as an IInternalPlayer: each control call is passed straight to
 * it, and each of its callbacks is turned into the matching notify call of the base class. The
 * callbacks are wired once in the constructor, so they are in place before any source is set or
 * prepared. InternalContextPlayer extends this class with audio focus.
 */
package com.dorrono.lib.player.internal;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.dorrono.lib.player.MediaError;

import java.io.IOException;

/**
 * The platform MediaPlayer behind the internal player interface; its events reach this player's
 * listeners.
 */
class InternalMediaPlayer extends AbstractInternalPlayer {

    private final InternalAndroidPlayer player = new InternalAndroidPlayer();

    InternalMediaPlayer() {
        // The platform player's own argument is dropped; the notify calls take only the event
        // values.
        player.setOnPreparedListener(mp -> notifyPrepared());
        player.setOnCompletionListener(mp -> notifyCompletion());
        player.setOnBufferingUpdateListener((mp, percent) -> notifyBufferingUpdate(percent));
        player.setOnSeekCompleteListener(mp -> notifySeekComplete());
        // The platform player reports no sample aspect ratio, so pixels count as square.
        player.setOnVideoSizeChangedListener((mp, width, height) -> notifyVideoSizeChanged(width, height, 1, 1));
        // what and extra travel as a MediaError, whose toString DefaultPlayer writes to the log.
        player.setOnErrorListener((mp, what, extra) -> notifyError(new MediaError(what, extra)));
        player.setOnInfoListener((mp, what, extra) -> notifyInfo(what, extra));
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // An IOException passes up to the caller, which for DefaultPlayer releases the engine.
        player.setDataSource(context, uri);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int msec) {
        // Milliseconds, as IInternalPlayer uses them.
        player.seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void release() {
        // The listeners are cleared before the platform player is released; InternalContextPlayer
        // gives up the audio focus before calling this.
        clearListeners();
        player.release();
    }
}

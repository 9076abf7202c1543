/*
 * The media engine contract DefaultPlayer drives: set a data source and a surface, call
 * prepareAsync, and only after onPrepared call start, pause, seekTo or getCurrentPosition, then
 * release at the end. Events come back through listener setters, each taking the nested interface
 * of the same name and receiving the engine that raised the event.
 */
package com.dorrono.lib.player.internal;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.dorrono.lib.player.MediaError;

import java.io.IOException;

/**
 * A media engine behind an IPlayer: a data source, asynchronous prepare, then start/pause/seek.
 */
public interface IInternalPlayer {

    /**
     * Throws IOException for a source that cannot be opened; DefaultPlayer.open catches it and
     * releases the engine.
     */
    void setDataSource(Context context, Uri uri) throws IOException;

    void setSurface(Surface surface);

    void setLooping(boolean looping);

    void prepareAsync();

    void start();

    void pause();

    /**
     * Milliseconds, the same unit as DefaultPlayer's startPosition.
     */
    void seekTo(int msec);

    int getCurrentPosition();

    boolean isPlaying();

    /**
     * DefaultPlayer drops its reference after this and builds a new engine for the next play.
     */
    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IInternalPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IInternalPlayer player);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IInternalPlayer player, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IInternalPlayer player);
    }

    interface OnVideoSizeChangedListener {
        /**
         * The sample aspect ratio comes as sarNum over sarDen; InternalMediaPlayer always reports
         * 1 over 1.
         */
        void onVideoSizeChanged(IInternalPlayer player, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        /**
         * @return true when handled
         */
        boolean onError(IInternalPlayer player, MediaError error);
    }

    interface OnInfoListener {
        boolean onInfo(IInternalPlayer player, int what, int extra);
    }
}

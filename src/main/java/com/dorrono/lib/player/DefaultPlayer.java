/*
 * Plays one data source through an internal engine that open builds on the first play and that
 * stopPlayback, a failed open or a playback error releases. Loop, type, metered-network rule,
 * source and surface are kept in fields, so they may be set in any order and reach each new
 * engine. prepared and playWhenReady bridge the asynchronous prepare: play and pause before
 * onPrepared only set the flag, and onPrepared seeks to startPosition and starts if asked.
 * saveState and restoreState carry the position and the playing flag across a release.
 */
package com.dorrono.lib.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;

import com.dorrono.lib.player.internal.IInternalPlayer;
import com.dorrono.lib.utils.LogUtils;

/**
 * IPlayer over an internal player that is made on the first play and released by stopPlayback.
 */
class DefaultPlayer implements IPlayer, IInternalPlayer.OnPreparedListener,
        IInternalPlayer.OnCompletionListener, IInternalPlayer.OnErrorListener {

    private static final String TAG = "Player";
    private static final String STATE_POSITION = "position";
    private static final String STATE_PLAYING = "playing";

    private final Context context;
    private int playerType;
    private boolean loop;
    private boolean allowMeteredNetwork;
    private VideoViewDataSource dataSource;
    private Surface surface;

    private IInternalPlayer player;
    private boolean prepared;
    private boolean playWhenReady;
    /**
     * Where the next opened source starts, in milliseconds.
     */
    private int startPosition;

    DefaultPlayer(Context context) {
        // Only the application context is kept; open uses it for the connectivity service, the
        // engine and the data source.
        this.context = context.getApplicationContext();
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
        // An engine that already exists gets the setting at once; a later one gets it in open.
        if (player != null) {
            player.setLooping(loop);
        }
    }

    @Override
    public void setPlayerType(int type) {
        playerType = type;
    }

    @Override
    public void setAllowMeteredNetwork(boolean allow) {
        allowMeteredNetwork = allow;
    }

    @Override
    public void setMediaDataSource(VideoViewDataSource dataSource) {
        // A new source releases any engine, so the next play opens it from position 0.
        stopPlayback();
        this.dataSource = dataSource;
        startPosition = 0;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void play() {
        playWhenReady = true;
        // No engine yet: open builds and prepares one, and onPrepared starts it because
        // playWhenReady is now true. An engine still preparing needs only the flag.
        if (player == null) {
            open();
        } else if (prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        playWhenReady = false;
        if (prepared) {
            player.pause();
        }
    }

    @Override
    public boolean isPlaying() {
        // prepared is false whenever player is null, so this never touches a released engine.
        return prepared && player.isPlaying();
    }

    @Override
    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playWhenReady = false;
    }

    @Override
    public Bundle saveState() {
        Bundle state = new Bundle();
        // A prepared engine gives its live position; otherwise the pending startPosition is saved,
        // so a stopped player keeps the position it would resume from.
        state.putInt(STATE_POSITION, prepared ? player.getCurrentPosition() : startPosition);
        state.putBoolean(STATE_PLAYING, playWhenReady);
        return state;
    }

    @Override
    public void restoreState(Bundle state) {
        // A missing key gives 0. Example: position 42000 and playing true with no engine sets
        // startPosition to 42000, play opens, and onPrepared seeks to 42000 and starts.
        startPosition = state.getInt(STATE_POSITION);
        if (prepared) {
            player.seekTo(startPosition);
        }
        if (state.getBoolean(STATE_PLAYING)) {
            play();
        }
    }

    private void open() {
        if (dataSource == null) {
            return;
        }
        Uri uri = dataSource.getUri();
        // An http or https source on a metered network, while that is not allowed, is not opened
        // and the request to play is dropped; a later play checks again.
        if (!allowMeteredNetwork && isNetworkSource(uri)
                && ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).isActiveNetworkMetered()) {
            LogUtils.log(TAG, "not playing on a metered network: " + uri);
            playWhenReady = false;
            return;
        }
        player = com.dorrono.lib.player.internal.PlayerFactory.createPlayer(context, playerType);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setLooping(loop);
        if (surface != null) {
            player.setSurface(surface);
        }
        // A source that cannot be set or prepared releases the engine, so the next play starts
        // again from open.
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.log(TAG, "cannot open " + uri + ": " + e);
            stopPlayback();
        }
    }

    private static boolean isNetworkSource(Uri uri) {
        // A URI without a scheme gives null, which matches neither, so it counts as local.
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onPrepared(IInternalPlayer player) {
        prepared = true;
        // 0 means from the start, so no seek is made.
        if (startPosition > 0) {
            player.seekTo(startPosition);
        }
        if (playWhenReady) {
            player.start();
        }
    }

    @Override
    public void onCompletion(IInternalPlayer player) {
        // A saved state taken now records not playing; the engine stays prepared, so play calls
        // start again.
        playWhenReady = false;
    }

    @Override
    public boolean onError(IInternalPlayer player, MediaError error) {
        // The error is marked handled and the engine released; the next play reopens from
        // startPosition.
        LogUtils.log(TAG, "playback error " + error);
        stopPlayback();
        return true;
    }
}

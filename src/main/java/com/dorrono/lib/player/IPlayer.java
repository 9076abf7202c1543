package com.dorrono.lib.player;

import android.os.Bundle;
import android.view.Surface;

/**
 * A player of one data source. The engine is chosen by the player type and made on the first
 * play, so the settings may be given in any order before it.
 */
public interface IPlayer {

    void setLoop(boolean loop);

    /**
     * 1: the plain media player; any other type: the player that takes the audio focus.
     */
    void setPlayerType(int type);

    /**
     * Whether a network source may play while the active network is metered.
     */
    void setAllowMeteredNetwork(boolean allow);

    void setMediaDataSource(VideoViewDataSource dataSource);

    void setSurface(Surface surface);

    /**
     * Starts or resumes playing; a source still preparing starts once it is ready.
     */
    void play();

    void pause();

    boolean isPlaying();

    /**
     * Releases the engine; a later play opens the source again.
     */
    void stopPlayback();

    /**
     * The position and whether it was playing, for restoreState after a stopPlayback.
     */
    Bundle saveState();

    void restoreState(Bundle state);
}

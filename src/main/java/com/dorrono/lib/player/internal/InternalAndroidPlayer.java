/*
 * An Android MediaPlayer subclass that tags each instance with a sequence number and logs its
 * creation and finalization for lifecycle tracing.
 */
package com.dorrono.lib.player.internal;

import android.media.MediaPlayer;

import com.dorrono.lib.utils.LogUtils;

class InternalAndroidPlayer extends MediaPlayer {
    private final int playerId;
    private static int PLAYER_ID = 0;

    InternalAndroidPlayer() {
        // The shared static counter is incremented before it is copied, so ids start at 1.
        PLAYER_ID++;
        playerId = PLAYER_ID;
        LogUtils.log("Lifecycle", "InternalAndroidPlayer init , Player Id is " + playerId);
    }

    @Override
    protected void finalize() {
        super.finalize();
        LogUtils.log("Lifecycle", "InternalAndroidPlayer finalize , Player Id is " + playerId);
    }

}

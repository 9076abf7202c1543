/*
 * Builds the player options both video views use: a 10 000 ms timeout, live-streaming set to 1 and
 * mediacodec set to 0.
 */
package com.dorrono.clawcrane.room.detail2;

import com.pili.pldroid.player.AVOptions;

class PlayerConfig {
    static AVOptions createPlayerOptions() {
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 1);
        options.setInteger("mediacodec", 0);
        return options;
    }

    // aspect ratio mode passed to PLVideoView.setDisplayAspectRatio
    static int getDisplayAspectRatio() {
        return 2;
    }
}

/*
 * Maps an integer player type to a concrete internal player and returns it through the
 * IInternalPlayer interface.
 */
package com.dorrono.lib.player.internal;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Factory for the internal media players.
 */
public class PlayerFactory {

    public static IInternalPlayer createPlayer(@NonNull Context context, int playerTyp) {
        AbstractInternalPlayer player;
        // Type 1 builds an InternalMediaPlayer and ignores the context; 2 and any other value,
        // such as 0 or 5, give an InternalContextPlayer.
        switch (playerTyp) {
            case 1:
                player = new InternalMediaPlayer();
                break;
            case 2:
                player = new InternalContextPlayer(context);
                break;
            default:
                player = new InternalContextPlayer(context);
                break;
        }
        return player;
    }

}

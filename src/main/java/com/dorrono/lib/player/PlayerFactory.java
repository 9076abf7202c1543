package com.dorrono.lib.player;

import android.content.Context;

/**
 * Makes the players of the app.
 */
public class PlayerFactory {

    public static IPlayer createPlayer(Context context) {
        return new DefaultPlayer(context);
    }
}

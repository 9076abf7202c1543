/*
 * Shows the shared tip dialog with a network-error title and message for a game in play, and a
 * cover image picked by GameUtil.randomFailedIcon each time the view is created.
 */
package com.dorrono.clawcrane.room.playing2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.room.CustomTipDialog;
import com.dorrono.clawcrane.room.GameUtil;

public class GamePlayingNetErrorDialog extends CustomTipDialog {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleRes(R.string.tip_game_playing_net_error_title);
        setCoverRes(GameUtil.randomFailedIcon());
        setMessageRes(R.string.tip_game_playing_net_error_message);

    }
}

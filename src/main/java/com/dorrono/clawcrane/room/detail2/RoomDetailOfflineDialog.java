/*
 * Offline notice dialog that reuses CustomTipDialog's layout and, once the view exists, sets its
 * title, cover image and message from fixed resources. The super call comes first, so the base
 * dialog's views are ready before they are filled.
 */
package com.dorrono.clawcrane.room.detail2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.room.CustomTipDialog;

public class RoomDetailOfflineDialog extends CustomTipDialog {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.tip_room_offline_title);
        setCoverRes(R.drawable.icon_room_detail_offline_tip);
        setMessageRes(R.string.tip_room_offline_message);
    }
}

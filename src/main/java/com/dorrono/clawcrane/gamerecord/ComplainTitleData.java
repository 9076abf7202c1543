/*
 * The title row of the appeal screen: the prize picture, its name and the time the game was played,
 * taken from the game record being appealed.
 */
package com.dorrono.clawcrane.gamerecord;

import android.support.annotation.NonNull;

import com.dorrono.clawcrane.bean.GameRecordBean;

class ComplainTitleData {

    private final String avatar;
    private final String name;
    private final long time;

    ComplainTitleData(@NonNull GameRecordBean gameRecord) {
        avatar = gameRecord.getThumbnail();
        name = gameRecord.getGoodsName();
        time = gameRecord.getCreateAt();
    }

    String getAvatar() {
        return avatar;
    }

    String getName() {
        return name;
    }

    long getTime() {
        return time;
    }
}

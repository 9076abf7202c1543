package com.dorrono.clawcrane.room.detail2;

import com.dorrono.clawcrane.bean.RoomDetailWatcher;
import com.dorrono.clawcrane.bean.RoomGameVideo;

/**
 * What the room detail page does with its rows, its machine, its video and its chat room.
 */
interface RoomDetailView {
    void refreshUserCoin(boolean forceRefresh);

    void addVideo(RoomGameVideo video);

    void addWatcher(RoomDetailWatcher watcher);

    void checkRoomStatus();

    void playBgSoundOnce();

    void resumeVideo();

    void pauseVideo();

    /**
     * @return false when the room has no machine
     */
    boolean selectFirstMachine();

    void showOfflineDialog();

    void refreshCurrentMachine();

    void refreshCoinItem();

    void refreshVideoItem();

    void refreshStartOptionItem();

    void loadRoomDetail();

    void joinChatRoom();
}

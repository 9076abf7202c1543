package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * A room's chat room and the users watching it.
 */
public class RoomChatRoomBean {
    private long id;
    private List<RoomDetailWatcher> watchers;

    public long getId() {
        return id;
    }

    public List<RoomDetailWatcher> getWatchers() {
        return watchers;
    }
}

package com.dorrono.clawcrane.bean;

/**
 * A room card on the home list: prize picture, room name, coins per play and state (0 free, 1 in
 * play, 3 under maintenance, 5 offline) with its text.
 */
public class RoomCardBean {
    private long id;
    private String goodsThumbnail;
    private String roomName;
    private long coin;
    private int status;
    private String statusText;

    public long getId() {
        return id;
    }

    public String getGoodsThumbnail() {
        return goodsThumbnail;
    }

    public String getRoomName() {
        return roomName;
    }

    public long getCoin() {
        return coin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public boolean isOfflineState() {
        return status == 5;
    }
}

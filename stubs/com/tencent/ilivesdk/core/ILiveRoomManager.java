package com.tencent.ilivesdk.core;

/**
 * Stand-in for the Tencent iLive room manager: knows which room this device is in
 * (ILVLiveManager joins and quits).
 */
public class ILiveRoomManager {
    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    private int roomId;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnterRoom() {
        return roomId != 0;
    }

    public int getRoomId() {
        return roomId;
    }

    /** 0 means no room. */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}

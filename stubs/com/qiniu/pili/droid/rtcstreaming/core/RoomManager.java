package com.qiniu.pili.droid.rtcstreaming.core;

import android.text.TextUtils;

import cn.tee3.avd.AVDEngine;
import cn.tee3.avd.Room;

/**
 * Stand-in for the Qiniu RTC SDK's room manager: this device's one room in the engine (see
 * cn.tee3.avd.Room). There is no conference server here, so the room token is not checked; a join
 * needs a started engine, a room id and a user id, and answers at once.
 */
public final class RoomManager {
    private static final RoomManager INSTANCE = new RoomManager();

    /** Told when this device leaves its room. */
    public interface ConferenceLeaveCallback {
        void onLeave(String roomId);
    }

    public interface ConferenceJoinCallback {
        void onJoinSuccess();

        void onJoinFailed(int errorCode);
    }

    private Room room;
    private String roomId;
    private ConferenceLeaveCallback leaveCallback;

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    public boolean isInRoom() {
        return room != null;
    }

    public boolean isJoined() {
        return room != null;
    }

    public String getRoomId() {
        return roomId;
    }

    /** Joins roomId as userId, leaving the room this device is in first. */
    public void joinRoom(String roomId, String userId, String token, Object joinOptions, ConferenceJoinCallback callback) {
        if (!AVDEngine.instance().isWorking()) {
            callback.onJoinFailed(1002);
            return;
        }
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            callback.onJoinFailed(1008);
            return;
        }
        leaveRoom();
        this.roomId = roomId;
        room = Room.join(roomId, userId);
        callback.onJoinSuccess();
    }

    public void setLeaveCallback(ConferenceLeaveCallback callback) {
        leaveCallback = callback;
    }

    public void leaveRoom() {
        if (room == null) {
            return;
        }
        room.leave();
        room = null;
        String left = roomId;
        roomId = null;
        if (leaveCallback != null) {
            leaveCallback.onLeave(left);
        }
    }
}

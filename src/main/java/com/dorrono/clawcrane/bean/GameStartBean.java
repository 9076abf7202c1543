/*
 * Holds a game-start answer and passes it between components as a Parcelable. writeToParcel writes
 * the four long ids and then the six strings, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Everything is read-only through getters.
 */
package com.dorrono.clawcrane.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A started game: its ids, the prize name, the claw-control socket address and the video
 * conference the player joins. Only the fields declared here travel in a parcel.
 */
public class GameStartBean extends BaseResult implements Parcelable {
    private long gameId;
    private long roomId;
    private long machineId;
    private long userId;
    private String goodsName;
    private String controlUrl;
    private String roomCode;
    private String meetingToken;
    private String frontId;
    private String sideId;

    /**
     * The reads must follow writeToParcel field for field. A field added to one side but not the
     * other shifts every later value, for example placing a string where a long is expected.
     */
    protected GameStartBean(Parcel in) {
        gameId = in.readLong();
        roomId = in.readLong();
        machineId = in.readLong();
        userId = in.readLong();
        goodsName = in.readString();
        controlUrl = in.readString();
        roomCode = in.readString();
        meetingToken = in.readString();
        frontId = in.readString();
        sideId = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances and arrays from a
     * parcel.
     */
    public static final Creator<GameStartBean> CREATOR = new Creator<GameStartBean>() {
        @Override
        public GameStartBean createFromParcel(Parcel in) {
            return new GameStartBean(in);
        }

        @Override
        public GameStartBean[] newArray(int size) {
            return new GameStartBean[size];
        }
    };

    public long getGameId() {
        return gameId;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getMachineId() {
        return machineId;
    }

    public long getUserId() {
        return userId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getControlUrl() {
        return controlUrl;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getMeetingToken() {
        return meetingToken;
    }

    public String getFrontId() {
        return frontId;
    }

    public String getSideId() {
        return sideId;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(gameId);
        dest.writeLong(roomId);
        dest.writeLong(machineId);
        dest.writeLong(userId);
        // Parcel.writeString accepts null and readString returns it as null, so null strings
        // survive the round trip.
        dest.writeString(goodsName);
        dest.writeString(controlUrl);
        dest.writeString(roomCode);
        dest.writeString(meetingToken);
        dest.writeString(frontId);
        dest.writeString(sideId);
    }
}

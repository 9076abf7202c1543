/*
 * Holds one award record and implements Parcelable, so it can be written to a Parcel and rebuilt
 * from one. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.dorrono.clawcrane.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AwardRecordBean implements Parcelable {
    /**
     * Values meant for the status field. The field is a plain int, so nothing stops other numbers
     * from being stored in it.
     */
    public static final int STATE_NOT_APPLY_EXPRESS = 0;
    public static final int STATE_NEED_EXPRESS = 1;
    public static final int STATE_EXPRESSING = 2;
    public static final int STATE_EXCHANGE = 4;

    private long createAt;
    private long gameId;
    private long goodsId;
    private long id;
    private String name;
    private long roomId;
    private int status;
    private String thumbnail;
    private int way;
    private long exchangeCoin;
    /**
     * Unlike createAt, which is a long, the expiration time is kept as a string.
     */
    private String expirationTime;

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public long getExchangeCoin() {
        return exchangeCoin;
    }

    public void setExchangeCoin(long exchangeCoin) {
        this.exchangeCoin = exchangeCoin;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel layout. Each field added here must be read at
        // the same position in the Parcel constructor, otherwise every later field is read from
        // the wrong bytes.
        dest.writeLong(this.createAt);
        dest.writeLong(this.gameId);
        dest.writeLong(this.goodsId);
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.roomId);
        dest.writeInt(this.status);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.way);
        dest.writeLong(this.exchangeCoin);
        dest.writeString(this.expirationTime);
    }

    /**
     * Leaves numbers at zero and strings at null, so callers fill the fields through the setters.
     */
    public AwardRecordBean() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them: long, long, long, long,
     * String, long, int, String, int, long, String.
     */
    protected AwardRecordBean(Parcel in) {
        this.createAt = in.readLong();
        this.gameId = in.readLong();
        this.goodsId = in.readLong();
        this.id = in.readLong();
        this.name = in.readString();
        this.roomId = in.readLong();
        this.status = in.readInt();
        this.thumbnail = in.readString();
        this.way = in.readInt();
        this.exchangeCoin = in.readLong();
        this.expirationTime = in.readString();
    }

    /**
     * Android finds this public static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<AwardRecordBean> CREATOR = new Creator<AwardRecordBean>() {
        @Override
        public AwardRecordBean createFromParcel(Parcel source) {
            return new AwardRecordBean(source);
        }

        @Override
        public AwardRecordBean[] newArray(int size) {
            // The new array holds only nulls.
            return new AwardRecordBean[size];
        }
    };
}

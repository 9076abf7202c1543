package com.dorrono.clawcrane.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one game record and implements Parcelable: writeToParcel writes the sixteen fields in a
 * fixed order, and the Parcel constructor reads them back in that same order.
 */
public class GameRecordBean implements Parcelable {
    /**
     * Values meant for workorderResult, running from 0 to 4. The field is a plain int and is not
     * checked against them.
     */
    public static final int WORKORDERRESULT_UNCOMMITED = 0;
    public static final int WORKORDERRESULT_COMMITING = 1;
    public static final int WORKORDERRESULT_HANDLED1 = 2;
    public static final int WORKORDERRESULT_HANDLED2 = 3;
    public static final int WORKORDERRESULT_REJECT = 4;

    private long createAt;
    private String downloadVideo;
    private int downloadVideoStatus;
    private String gameCode;
    private long gameOverAt;
    private long goodsId;
    private String goodsName;
    private long id;
    /**
     * Exposed through isIsSuccess and setIsSuccess. It travels in a parcel as one byte.
     */
    private boolean isSuccess;
    /**
     * Coins paid. In the parcel it comes right after isSuccess, even though its accessors come
     * last in the class.
     */
    private long payCoin;
    private long roomId;
    private int status;
    private String thumbnail;
    private long userId;
    private String videoUrl;
    /**
     * One of the WORKORDERRESULT_* values when set from those constants. It is written last in the
     * parcel.
     */
    private int workorderResult;

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getDownloadVideo() {
        return downloadVideo;
    }

    public void setDownloadVideo(String downloadVideo) {
        this.downloadVideo = downloadVideo;
    }

    public int getDownloadVideoStatus() {
        return downloadVideoStatus;
    }

    public void setDownloadVideoStatus(int downloadVideoStatus) {
        this.downloadVideoStatus = downloadVideoStatus;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public long getGameOverAt() {
        return gameOverAt;
    }

    public void setGameOverAt(long gameOverAt) {
        this.gameOverAt = gameOverAt;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getWorkorderResult() {
        return workorderResult;
    }

    public void setWorkorderResult(int workorderResult) {
        this.workorderResult = workorderResult;
    }

    public long getPayCoin() {
        return payCoin;
    }

    public void setPayCoin(long payCoin) {
        this.payCoin = payCoin;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the layout: long, String, int, String, long, long, String, long,
        // byte, long, long, int, String, long, String, int. Reordering or adding a field here
        // without the same change in the Parcel constructor shifts every later read onto the wrong
        // bytes.
        dest.writeLong(this.createAt);
        dest.writeString(this.downloadVideo);
        dest.writeInt(this.downloadVideoStatus);
        dest.writeString(this.gameCode);
        dest.writeLong(this.gameOverAt);
        dest.writeLong(this.goodsId);
        dest.writeString(this.goodsName);
        dest.writeLong(this.id);
        // true is written as 1 and false as 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
        dest.writeLong(this.payCoin);
        dest.writeLong(this.roomId);
        dest.writeInt(this.status);
        dest.writeString(this.thumbnail);
        dest.writeLong(this.userId);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.workorderResult);
    }

    /**
     * Leaves numbers at zero, strings at null and isSuccess false, for callers that fill the
     * fields through the setters.
     */
    public GameRecordBean() {

    }

    /**
     * Reads each field in the same sequence writeToParcel used. This constructor is protected, so
     * outside code rebuilds instances through CREATOR.
     */
    protected GameRecordBean(Parcel in) {
        this.createAt = in.readLong();
        this.downloadVideo = in.readString();
        this.downloadVideoStatus = in.readInt();
        this.gameCode = in.readString();
        this.gameOverAt = in.readLong();
        this.goodsId = in.readLong();
        this.goodsName = in.readString();
        this.id = in.readLong();
        this.isSuccess = in.readByte() != 0;
        this.payCoin = in.readLong();
        this.roomId = in.readLong();
        this.status = in.readInt();
        this.thumbnail = in.readString();
        this.userId = in.readLong();
        this.videoUrl = in.readString();
        this.workorderResult = in.readInt();
    }

    /**
     * Android finds this public static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<GameRecordBean> CREATOR = new Creator<GameRecordBean>() {
        @Override
        public GameRecordBean createFromParcel(Parcel source) {
            return new GameRecordBean(source);
        }

        @Override
        public GameRecordBean[] newArray(int size) {
            // The new array holds only nulls.
            return new GameRecordBean[size];
        }
    };
}

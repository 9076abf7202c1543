package com.dorrono.clawcrane.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sign-in summary result: coin text, sign count and whether today is signed. It implements
 * Parcelable by writing a String, an int and a byte in that order and reading them back in the
 * same order.
 */
public class DaySignRecordBean extends BaseResult implements Parcelable {
    private String daySignCoin;
    private int signCount;
    private boolean todaySigned;

    public DaySignRecordBean(){

    }


    protected DaySignRecordBean(Parcel in) {
        daySignCoin = in.readString();
        signCount = in.readInt();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        todaySigned = in.readByte() != 0;
    }

    public static final Creator<DaySignRecordBean> CREATOR = new Creator<DaySignRecordBean>() {
        @Override
        public DaySignRecordBean createFromParcel(Parcel in) {
            return new DaySignRecordBean(in);
        }

        @Override
        public DaySignRecordBean[] newArray(int size) {
            return new DaySignRecordBean[size];
        }
    };

    public String getDaySignCoin() {
        return daySignCoin;
    }

    public void setDaySignCoin(String daySignCoin) {
        this.daySignCoin = daySignCoin;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public boolean isTodaySigned() {
        return todaySigned;
    }

    public void setTodaySigned(boolean todaySigned) {
        this.todaySigned = todaySigned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these three fields are written, so any state inherited from BaseResult does not
        // survive a trip through a parcel.
        dest.writeString(daySignCoin);
        dest.writeInt(signCount);
        dest.writeByte((byte) (todaySigned ? 1 : 0));
    }
}

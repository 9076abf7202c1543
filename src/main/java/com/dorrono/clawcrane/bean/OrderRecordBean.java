/*
 * Holds a shipping order and passes it as a Parcelable with getters only. The order travels as a
 * long id, an int status, a long time and then eleven strings, written by writeToParcel and read
 * back in the same sequence by the Parcel constructor through CREATOR.
 */
package com.dorrono.clawcrane.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shipping order: its state (0 waiting to ship), number, carrier and tracking code, the prize
 * shown for it, the address it goes to and its time in milliseconds.
 */
public class OrderRecordBean implements Parcelable {
    private long id;
    private int status;
    private long createAt;
    private String orderNo;
    private String logisticsCode;
    private String logisticsCompany;
    private String thumbnail;
    private String orderName;
    private String province;
    private String city;
    private String area;
    private String address;
    private String mobile;
    private String receiver;

    /**
     * The read order mirrors writeToParcel exactly: id, status, createAt, then the strings from
     * orderNo to receiver. Reordering either side, or changing status away from an int on only one
     * side, corrupts every field after it.
     */
    protected OrderRecordBean(Parcel in) {
        id = in.readLong();
        status = in.readInt();
        createAt = in.readLong();
        orderNo = in.readString();
        logisticsCode = in.readString();
        logisticsCompany = in.readString();
        thumbnail = in.readString();
        orderName = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
        mobile = in.readString();
        receiver = in.readString();
    }

    /**
     * The system reads this static CREATOR field when it rebuilds OrderRecordBean objects or
     * arrays from a parcel.
     */
    public static final Creator<OrderRecordBean> CREATOR = new Creator<OrderRecordBean>() {
        @Override
        public OrderRecordBean createFromParcel(Parcel in) {
            return new OrderRecordBean(in);
        }

        @Override
        public OrderRecordBean[] newArray(int size) {
            return new OrderRecordBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getLogisticsCode() {
        return logisticsCode;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getOrderName() {
        return orderName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReceiver() {
        return receiver;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence in step with the Parcel constructor. When adding a field, insert it
        // at the same position in both places.
        dest.writeLong(id);
        dest.writeInt(status);
        dest.writeLong(createAt);
        dest.writeString(orderNo);
        dest.writeString(logisticsCode);
        dest.writeString(logisticsCompany);
        dest.writeString(thumbnail);
        dest.writeString(orderName);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address);
        dest.writeString(mobile);
        dest.writeString(receiver);
    }
}

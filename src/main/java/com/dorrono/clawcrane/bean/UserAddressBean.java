/*
 * Holds a shipping address as six strings with getters and setters, and passes it as a Parcelable.
 * writeToParcel writes receiver, mobile, province, city, area and address, and the Parcel
 * constructor reads them back in that order through CREATOR.
 */
package com.dorrono.clawcrane.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shipping address: receiver, phone number, region and street address.
 */
public class UserAddressBean implements Parcelable {
    private String receiver;
    private String mobile;
    private String province;
    private String city;
    private String area;
    private String address;

    /**
     * The public no-argument constructor lets a caller start with every field null and fill the
     * address through the setters.
     */
    public UserAddressBean() {
    }

    /**
     * Because every field is a string, a change in order here or in writeToParcel would not fail.
     * It would silently swap values, such as city with area, so both sides must change together.
     */
    protected UserAddressBean(Parcel in) {
        receiver = in.readString();
        mobile = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild addresses and address arrays from a parcel.
     */
    public static final Creator<UserAddressBean> CREATOR = new Creator<UserAddressBean>() {
        @Override
        public UserAddressBean createFromParcel(Parcel in) {
            return new UserAddressBean(in);
        }

        @Override
        public UserAddressBean[] newArray(int size) {
            return new UserAddressBean[size];
        }
    };

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor. Null fields from the no-argument
        // constructor are written and read back as null.
        dest.writeString(receiver);
        dest.writeString(mobile);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address);
    }
}

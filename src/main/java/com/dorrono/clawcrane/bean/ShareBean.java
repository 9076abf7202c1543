/*
 * Holds share content as five strings and passes it as a Parcelable. writeToParcel and the Parcel
 * constructor, used through CREATOR, handle the fields in the same order: title, content,
 * shareUrl, picture, callback.
 */
package com.dorrono.clawcrane.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a share sends: title, text, link and picture, and the address to call once the share
 * succeeded.
 */
public class ShareBean implements Parcelable {
    private String title;
    private String content;
    private String shareUrl;
    private String picture;
    private String callback;

    /**
     * This must read in the same order that writeToParcel writes. Because all five fields are
     * strings, a mismatch would not fail; it would silently swap values, for example putting the
     * link into the title.
     */
    protected ShareBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        shareUrl = in.readString();
        picture = in.readString();
        callback = in.readString();
    }

    /**
     * This static field is what Android uses to recreate ShareBean objects and arrays from a
     * parcel.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getPicture() {
        return picture;
    }

    public String getCallback() {
        return callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(shareUrl);
        dest.writeString(picture);
        dest.writeString(callback);
    }
}

package com.dorrono.clawcrane.bean;

import android.databinding.BaseObservable;

import com.dorrono.clawcrane.ListFilter;

/**
 * The signed-in user. Bound layouts show its coin count: a coin change notifies the field
 * ListFilter.coin, and copyFrom and clearInfo notify that the whole object changed.
 */
public class User extends BaseObservable {
    private String id;
    private String nickname;
    private String avatar;
    private long coin;
    /**
     * 1 male, 2 female.
     */
    private int gender;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
        notifyPropertyChanged(ListFilter.coin);
    }

    public int getGender() {
        return gender;
    }

    public void copyFrom(User user) {
        id = user.id;
        nickname = user.nickname;
        avatar = user.avatar;
        coin = user.coin;
        gender = user.gender;
        notifyChange();
    }

    public void clearInfo() {
        id = null;
        nickname = null;
        avatar = null;
        coin = 0;
        gender = 0;
        notifyChange();
    }
}

package com.dorrono.clawcrane.bean;

/**
 * Login result: the user, their coin balance and whether the account is new.
 */
public class LoginBean extends BaseResult{
    private User user;
    private long coin;
    private boolean isNew;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * The flag is exposed as isNew and setNew, so the property name differs from the field isNew.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}

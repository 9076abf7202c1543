package com.dorrono.clawcrane.bean;

/**
 * A recent win shown in the home ticker; an empty one is a placeholder row made by the app.
 */
public class HomeSuccessGameTipBean {
    private String avatar;
    private String nickname;
    private String goodsName;
    private boolean empty;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}

package com.dorrono.clawcrane.bean;

/**
 * Tencent live sign-in: the live user id and its signature token.
 */
public class TXTokenBean extends BaseResult {
    private String userId;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

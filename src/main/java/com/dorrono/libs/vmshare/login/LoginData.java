/*
 * Holds the result of one successful third-party login. ShareSdkLogin fills it from the platform's
 * stored record and passes it to LoginCallback; failed or cancelled logins pass null instead.
 */
package com.dorrono.libs.vmshare.login;

/**
 * 第三方登录返回的一些信息
 */

public class LoginData {
    /**
     * Set from the platform record's token, while userId comes from its user id.
     */
    private String token;
    private String userId;

    //Access Token的有效期
    private long expires;

    //平台返回的unionid
    private String unionid;

    //平台返回的刷新令牌
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Copied unchanged from the platform's getExpiresIn value; it stays 0 when never set.
     */
    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public String toString() {
        // Includes every field, and a null field prints as the text null.
        return "LoginData{" +
                "token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", expires=" + expires +
                ", unionid='" + unionid + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                '}';
    }
}

package com.dorrono.libs.vmshare.login;

import com.dorrono.libs.vmshare.SharePlatform;

/**
 * 登录Login
 *
 */

public interface ILogin {
    /**
     * 登录
     * @param platformCode 登录的平台
     * @param callback 回调
     */
    void login(SharePlatform platformCode, LoginCallback callback);

    /**
     * 使用QQ登录
     * @param callback 回调
     */
    void loginQQ(LoginCallback callback);

    /**
     *  使用新浪微博登录
     * @param callback 回调
     */
    void loginSina(LoginCallback callback);

    /**
     * 使用微信登录
     * @param callback 回调
     */
    void loginWechat(LoginCallback callback);
}

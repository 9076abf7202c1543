package com.dorrono.libs.vmshare.login;

import com.dorrono.libs.vmshare.SharePlatform;

public interface LoginCallback {

    /**
     * 成功
     */
    int CODE_SUCCESS = 0;

    /**
     * 失败
     */
    int CODE_FAILURE = 1;

    /**
     * 取消
     */
    int CODE_CANCEL = 2;

    /**
     *  登录回调
     * @param code 返回码
     * @param message 返回信息
     * @param platformCode 平台
     * @param loginData 返回信息
     */
    void callback(int code, String message, SharePlatform platformCode, LoginData loginData);
}

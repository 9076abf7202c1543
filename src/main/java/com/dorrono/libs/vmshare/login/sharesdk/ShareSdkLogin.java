/*
 * Runs a third-party login through ShareSDK and reports the outcome to a LoginCallback on the main
 * thread. login stores the callback, maps the enum to a ShareSDK platform name and starts
 * authorization with this object as listener. ShareSDK then calls onComplete, onError or onCancel,
 * and each wraps the result in a LoginResultTask posted to a main-looper Handler. An instance
 * holds one callback at a time, so a second login replaces the first one's receiver.
 */
package com.dorrono.libs.vmshare.login.sharesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.dorrono.libs.vmshare.SharePlatform;
import com.dorrono.libs.vmshare.util.Logger2;
import com.dorrono.libs.vmshare.login.ILogin;
import com.dorrono.libs.vmshare.login.LoginCallback;
import com.dorrono.libs.vmshare.login.LoginData;

import java.util.HashMap;

/**
 * 使用shareSdk实现登录功能
 *
 */

public class ShareSdkLogin implements PlatformActionListener, ILogin {
    private static final String TAG = ShareSdkLogin.class.getSimpleName();
    /**
     * Bound to the main looper, so every LoginCallback runs on the main thread whatever thread
     * ShareSDK reports on.
     */
    private Handler handler;

    private Context context;

    /**
     * Holds the latest callback passed to login; a posted task reads it when it runs, not when it
     * is created.
     */
    private LoginCallback callback;

    public ShareSdkLogin(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void login(SharePlatform platformCode, LoginCallback callback) {
        // Stored before authorizing so results reaching the listener have a receiver.
        this.callback = callback;
        authorize(ShareSDK.getPlatform(toPlatformName(platformCode)));
    }

    @Override
    public void loginQQ(LoginCallback callback) {
        login(SharePlatform.QQ, callback);
    }

    @Override
    public void loginSina(LoginCallback callback) {
        login(SharePlatform.SINA, callback);
    }

    @Override
    public void loginWechat(LoginCallback callback) {
        login(SharePlatform.WEIXIN, callback);
    }

    /**
     * 发起授权，已有授权时先移除旧账号
     */
    private void authorize(Platform plat) {
        // An existing valid authorization is removed first, so authorize starts with no stored
        // account.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        //发起授权
        plat.authorize();
    }

    /**
     * Maps QQ, WEIXIN and SINA to ShareSDK names. QZONE, WEIXIN_CIRCLE and UNKNOWN match no case
     * and return the empty string.
     */
    public String toPlatformName(SharePlatform platformCode) {
        String platformName = "";
        switch (platformCode) {
            case QQ:
                platformName = QQ.NAME;
                break;
            case WEIXIN:
                platformName = Wechat.NAME;
                break;
            case SINA:
                platformName = SinaWeibo.NAME;
                break;
        }
        return platformName;
    }

    /**
     * 从 sharesdk 的 name转为自己的枚举，用于返回结果
     */
    public SharePlatform fromPlatformName(String platformName) {

        // Stays null for any name other than QQ, Wechat or SinaWeibo, so a callback can receive a
        // null platform. A null platformName throws NullPointerException in the String switch.
        SharePlatform platformCode = null;

        switch (platformName) {
            case "QQ":
                platformCode = SharePlatform.QQ;
                break;
            case "Wechat":
                platformCode = SharePlatform.WEIXIN;
                break;
            case "SinaWeibo":
                platformCode = SharePlatform.SINA;
                break;
        }
        return platformCode;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        Logger2.d(TAG, "onComplete ： " + platform.getDb().get("unionid"));
        // Every field is read from the platform's stored record after authorization, not from the
        // hashMap argument; unionid and refresh_token are read by key.
        LoginData data = new LoginData();
        data.setToken(platform.getDb().getToken());
        data.setUserId(platform.getDb().getUserId());
        data.setExpires(platform.getDb().getExpiresIn());
        data.setUnionid(platform.getDb().get("unionid"));
        data.setRefreshToken(platform.getDb().get("refresh_token"));
        LoginResultTask task = new LoginResultTask(LoginCallback.CODE_SUCCESS, "登录成功", fromPlatformName(platform.getName()), data);
        handler.post(task);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Logger2.d(TAG, "onError ： " + action + "  " + throwable);
        String message = throwable.getMessage();
        // A missing WeChat client is reported as 微信未安装 (WeChat not installed). Other errors pass
        // the exception's message, which can be null.
        LoginResultTask task = new LoginResultTask(LoginCallback.CODE_FAILURE,
                throwable instanceof WechatClientNotExistException ? "微信未安装" : message,
                fromPlatformName(platform.getName()),null);
        handler.post(task);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Logger2.d(TAG, "onCancel");
        LoginResultTask task = new LoginResultTask(LoginCallback.CODE_CANCEL, "登录取消", fromPlatformName(platform.getName()), null);
        handler.post(task);
    }

    /**
     * Carries one result to the main thread. run passes it to whichever callback is current at
     * that moment and drops it when none is set.
     */
    private class LoginResultTask implements Runnable {
        private SharePlatform platform;

        private int code;

        private String message;

        private LoginData data;

        public LoginResultTask(int code, String message, SharePlatform platform, LoginData data) {
            this.code = code;
            this.message = message;
            this.platform = platform;
            this.data = data;
        }

        @Override
        public void run() {
            if (callback != null)
                callback.callback(code, message, platform,data);
        }
    }
}

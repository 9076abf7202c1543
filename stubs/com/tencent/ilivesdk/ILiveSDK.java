package com.tencent.ilivesdk;

import android.content.Context;

/**
 * Stand-in for the Tencent iLive SDK entry point. There is no Tencent cloud here: it keeps the app
 * id and account type the app starts it with.
 */
public class ILiveSDK {
    private static final ILiveSDK INSTANCE = new ILiveSDK();

    private int appId;

    public static ILiveSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, int appId, int accountType) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }

    public String getVersion() {
        return "stand-in";
    }
}

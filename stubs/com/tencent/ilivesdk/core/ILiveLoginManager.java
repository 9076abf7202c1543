package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * Stand-in for the Tencent iLive login manager. There is no Tencent account service here, so the
 * signature can't be checked: a login with a user id and a signature succeeds, one without fails.
 */
public class ILiveLoginManager {
    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String myUserId;

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public void iLiveLogin(final String userId, final String userSig, final ILiveCallBack callBack) {
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
                callBack.onError("ILiveSDK", -1, "empty user id or signature");
            } else {
                myUserId = userId;
                callBack.onSuccess(null);
            }
        });
    }

    /** Null until a login has succeeded. */
    public String getMyUserId() {
        return myUserId;
    }
}

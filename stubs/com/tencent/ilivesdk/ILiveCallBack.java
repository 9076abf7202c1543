package com.tencent.ilivesdk;

/**
 * Stand-in for the Tencent iLive SDK's result callback. The stand-ins call it on the main thread.
 */
public interface ILiveCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}

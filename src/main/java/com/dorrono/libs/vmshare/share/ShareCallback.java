package com.dorrono.libs.vmshare.share;

import com.dorrono.libs.vmshare.SharePlatform;

/**
 * 分享回调
 */

public interface ShareCallback {

    /**
     * 取消
     */
    void onCancel(SharePlatform platformCode);

    /**
     * 失败
     */
    void onFail(SharePlatform platformCode);

    /**
     * 成功
     */
    void onSuccess(SharePlatform platformCode);
}

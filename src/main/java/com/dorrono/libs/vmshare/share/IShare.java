package com.dorrono.libs.vmshare.share;

import com.dorrono.libs.vmshare.SharePlatform;

/**
 * 分享接口，提供多种分享方式
 *
 */

public interface IShare {

    /**
     *  分享到qq
     * @param data 分享的内容
     * @param callback 回调
     */
    void shareQQ(ShareData data, ShareCallback callback);

    /**
     * 分享到新浪微博
     * @param data 分享的内容
     * @param callback 回调
     */
    void shareSina(ShareData data, ShareCallback callback);

    /**
     * 分享到空间
     * @param data 分享的内容
     * @param callback 回调
     */
    void shareQZone(ShareData data, ShareCallback callback);

    /**
     * 分享到微信好友
     * @param data 分享的内容
     * @param callback 回调
     */
    void shareWechat(ShareData data, ShareCallback callback);

    /**
     * 分享到微信朋友圈
     * @param data 分享的内容
     * @param callback 回调
     */
    void shareWechatCircle(ShareData data, ShareCallback callback);

    /**
     * 分享到指定平台
     * @param platformCode 分享的平台
     * @param data 分享的内容
     * @param callback 回调
     */
    void share(SharePlatform platformCode, ShareData data, ShareCallback callback);
}

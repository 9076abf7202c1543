/*
 * Shares content through ShareSDK's OnekeyShare and reports the outcome to a ShareCallback on the
 * main thread. share stores the callback and builds a fresh OnekeyShare from the ShareData. It
 * then targets one platform by name, attaches a logo bitmap and shows it. ShareSDK's answer
 * reaches the single listener field, which posts to a main-looper Handler and maps the platform
 * name back to the enum. All calls on an instance share one callback field, so any later result
 * goes to the callback of the latest share call.
 */
package com.dorrono.libs.vmshare.share.sharesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorrono.libs.vmshare.SharePlatform;
import com.dorrono.libs.vmshare.util.Logger2;
import com.dorrono.libs.vmshare.util.ResourceHelper;
import com.dorrono.libs.vmshare.share.IShare;
import com.dorrono.libs.vmshare.share.ShareCallback;
import com.dorrono.libs.vmshare.share.ShareData;

import java.util.HashMap;

/**
 * 使用shareSdk实现分享功能
 */

public class ShareSdkShare implements IShare {
    private static final String TAG = ShareSdkShare.class.getSimpleName();
    /**
     * Replaced on every share call, so it holds the most recently shown OnekeyShare.
     */
    OnekeyShare oneKeyShare;

    private Handler handler;

    private Context context;

    /**
     * Read inside posted Runnables when they run, so it is whichever callback the last share call
     * set.
     */
    private ShareCallback callback;

    public ShareSdkShare(Context context) {
        this.context = context;
        // A main-looper Handler lets ShareCallback implementations update views directly.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void shareQQ(ShareData data, ShareCallback callback) {
        share(SharePlatform.QQ, data, callback);
    }

    @Override
    public void shareSina(ShareData data, ShareCallback callback) {
        share(SharePlatform.SINA, data, callback);
    }

    @Override
    public void shareQZone(ShareData data, ShareCallback callback) {
        share(SharePlatform.QZONE, data, callback);
    }

    @Override
    public void shareWechat(ShareData data, ShareCallback callback) {
        share(SharePlatform.WEIXIN, data, callback);
    }

    @Override
    public void shareWechatCircle(ShareData data, ShareCallback callback) {
        share(SharePlatform.WEIXIN_CIRCLE, data, callback);
    }


    @Override
    public void share(SharePlatform platformCode, ShareData data, ShareCallback callback) {
        this.callback = callback;
        // A new OnekeyShare for each call keeps content from an earlier share out of this one.
        oneKeyShare = new OnekeyShare();
        oneKeyShare.setText(data.getText());
        oneKeyShare.setSite(data.getSite());
        oneKeyShare.setTitle(data.getTitle());
        oneKeyShare.setTitleUrl(data.getTitleUrl());
        oneKeyShare.setImageUrl(data.getImageUrl());
        oneKeyShare.setSiteUrl(data.getSiteUrl());
        oneKeyShare.setImagePath(data.getImagePath());
                    oneKeyShare.setUrl(data.getUrl());

        //监听回调
        oneKeyShare.setCallback(listener);

        //指定平台
        oneKeyShare.setPlatform(toPlatformName(platformCode));
        //指定图标
        Bitmap bitmap;
        // Only positive ids count as a chosen image. Otherwise the ic_launcher mipmap is looked up
        // by name, and ResourceHelper throws Resources.NotFoundException if the app has none.
        if (data.getImageResId() > 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), data.getImageResId());
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), ResourceHelper.getMipmapRes("ic_launcher"));
        }
        oneKeyShare.setCustomerLogo(bitmap, "ShareSDK", null);

        oneKeyShare.show(context);
    }

    /**
     * QZONE and WEIXIN_CIRCLE map to QZone and WechatMoments here. UNKNOWN matches no case and
     * yields the empty string.
     */
    public String toPlatformName(SharePlatform platformCode) {
        String platformName = "";
        switch (platformCode) {
            case QQ:
                platformName = "QQ";
                break;
            case QZONE:
                platformName = "QZone";
                break;
            case WEIXIN:
                platformName = "Wechat";
                break;
            case SINA:
                platformName = "SinaWeibo";
                break;
            case WEIXIN_CIRCLE:
                platformName = "WechatMoments";
                break;
        }
        return platformName;
    }

    public SharePlatform fromPlatformName(String platformName) {

        // Starts as UNKNOWN, so any name outside the five handled ones comes back UNKNOWN rather
        // than null. For example, "WechatMoments" gives WEIXIN_CIRCLE.
        SharePlatform platformCode = SharePlatform.UNKNOWN;

        switch (platformName) {
            case "QQ":
                platformCode = SharePlatform.QQ;
                break;
            case "QZone":
                platformCode = SharePlatform.QZONE;
                break;
            case "Wechat":
                platformCode = SharePlatform.WEIXIN;
                break;
            case "SinaWeibo":
                platformCode = SharePlatform.SINA;
                break;
            case "WechatMoments":
                platformCode = SharePlatform.WEIXIN_CIRCLE;
                break;
        }
        return platformCode;
    }


    /**
     * One listener serves every share on this instance. Each method logs the action code and posts
     * a Runnable so the ShareCallback runs on the main thread.
     */
    private PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
            Logger2.d(TAG, "onComplete code : " + i);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(fromPlatformName(platform.getName()));
                    }
                }
            });
        }

        @Override
        public void onError(final Platform platform, int i, Throwable throwable) {
            Logger2.d(TAG, "onError code : " + i + "  " + throwable.getMessage());
            throwable.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // A null platform is reported as UNKNOWN instead of being dereferenced.
                        callback.onFail(platform != null ? fromPlatformName(platform.getName()) : SharePlatform.UNKNOWN);
                    }
                }
            });
        }

        @Override
        public void onCancel(final Platform platform, int i) {
            Logger2.d(TAG, "onCancel code : " + i);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCancel(fromPlatformName(platform.getName()));
                    }
                }
            });
        }
    };
}

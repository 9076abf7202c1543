package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's one-call share: gathers the values and shares them to the chosen
 * platform, which answers the callback (see Platform). A name that is no platform answers onError
 * with no platform.
 */
public class OnekeyShare {
    private final HashMap<String, Object> params = new HashMap<>();
    private String platform;
    private PlatformActionListener callback;
    private Bitmap customerLogo;
    private String customerLabel;
    private View.OnClickListener customerListener;

    public void setText(String text) {
        params.put("text", text);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** An extra button of the share grid; the stand-in shows no grid. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLogo = logo;
        customerLabel = label;
        customerListener = listener;
    }

    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(platform);
        if (target == null) {
            if (callback != null) {
                callback.onError(null, Platform.ACTION_SHARE, new Throwable("no platform " + platform));
            }
            return;
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}

/*
 * A bottom-anchored share sheet. onCreate reads the title, text, image path and URL, link, Weibo
 * image and source code from arguments built by Builder.toBundle. Each platform button click
 * assembles a ShareData, passes it to VmShare with the caller's ShareCallback, and dismisses the
 * sheet. Links get utm_source, utm_medium and utm_campaign parameters from buildUtmUrl, with the
 * source chosen per platform. Weibo puts the link inside the text instead. Shares made from the
 * invitation-code source are also logged through StatisticsManager.
 */
package com.dorrono.clawcrane.view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.statistics.StatisticsManager;
import com.dorrono.libs.basiclib.DimensionUtils;
import com.dorrono.libs.vmshare.SharePlatform;
import com.dorrono.libs.vmshare.VmShare;
import com.dorrono.libs.vmshare.share.ShareCallback;
import com.dorrono.libs.vmshare.share.ShareData;

import okhttp3.HttpUrl;

/**
 * 移动分享组件
 */

public class ShareDialogFragment extends RoundDialogFragment {

    /**
     * 分享时候的utm参数
     */
    public static final String UTM_SOURCE_KEY = "utm_source";
    public static final String UTM_MEDIUM_KEY = "utm_medium";
    public static final String UTM_CAMPAIGN_KEY = "utm_campaign";

    public static final String UTM_SOURCE_QQ = "qq";
    public static final String UTM_SOURCE_QZONE = "qzone";
    public static final String UTM_SOURCE_WEIXIN = "weixin";
    public static final String UTM_SOURCE_WEIXIN_CIRCLE = "wx_friend";
    public static final String UTM_SOURCE_WEIBO = "weibo";

    /**
     * 标识来源
     */
    public static final int FROM_GAME_PLAYING = 4;
    public static final int FROM_INVITATION_CODE = 3;
    public static final int FROM_GAME_RECORD = 2;
    public static final int FROM_SHARE_APP = 1;

    public static final String CONTENT = "content";
    public static final String IMAGE_PATH = "image_path";
    public static final String IMAGE_URL = "image_url";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String WEIBO_IMAGE_URL = "weibo_image_url";
    public static final String FROM = "from";


    /**
     * Empty defaults hold only when there are no arguments; otherwise a missing key leaves the
     * field null, since Bundle.getString returns null for an absent key.
     */
    private String content = "";
    private String imagePath = "";
    private String imageUrl = "";
    private String title = "";
    private String url = "";
    private String weiboImageUrl = "";

    private ShareCallback shareCallback;
    /**
     * -1 matches no FROM_ constant; with arguments, a missing FROM key reads as 0, which also
     * matches none.
     */
    private int from = -1;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            content = arguments.getString(CONTENT);
            imagePath = arguments.getString(IMAGE_PATH);
            imageUrl = arguments.getString(IMAGE_URL);
            title = arguments.getString(TITLE);
            url = arguments.getString(URL);
            weiboImageUrl = arguments.getString(WEIBO_IMAGE_URL);
            from = arguments.getInt(FROM);
        }
        // Called in onCreate so the style is set before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.ShareDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Super binds the click handlers and applies the rounded background.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Held only in this field, not in the arguments, and handed unchanged to VmShare on each
     * share.
     */
    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    @Override
    protected void configureWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            params.copyFrom(window.getAttributes());
            params.width = DimensionUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelOffset(R.dimen.share_dialog_fragment_margin) * 2;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // With BOTTOM gravity, y is the offset up from the bottom edge; e.g. 32 px keeps the
            // sheet 32 px above it.
            params.y = getResources().getDimensionPixelOffset(R.dimen.share_dialog_fragment_bottom);
            window.setAttributes(params);
        }
    }

    @OnClick(R.id.cancel)
    void onCancel() {
        dismiss();
    }

    @OnClick({R.id.shareWeChat, R.id.shareWeChatCircle, R.id.shareQQ, R.id.shareQZone, R.id.shareWeibo})
    public void onViewClicked(View view) {
        // The text, images and title are common to every platform; the switch then adds the link
        // in the form each platform takes.
        SharePlatform platform = null;
        ShareData shareData = new ShareData();
        shareData.setText(content);
        shareData.setImagePath(imagePath);
        shareData.setImageUrl(imageUrl);
        shareData.setTitle(title);
        switch (view.getId()) {
            case R.id.shareWeChat:
                platform = SharePlatform.WEIXIN;
                shareData.setUrl(buildUtmUrl(platform, url));
                break;
            case R.id.shareWeChatCircle:
                platform = SharePlatform.WEIXIN_CIRCLE;
                shareData.setUrl(buildUtmUrl(platform, url));
                break;
            case R.id.shareQQ:
                platform = SharePlatform.QQ;
                // QQ and QZone carry the tagged link as both the title URL and the URL.
                shareData.setTitleUrl(buildUtmUrl(platform, url));
                shareData.setUrl(shareData.getTitleUrl());
                break;
            case R.id.shareQZone:
                platform = SharePlatform.QZONE;
                shareData.setTitleUrl(buildUtmUrl(platform, url));
                shareData.setUrl(shareData.getTitleUrl());
                break;
            case R.id.shareWeibo:
                platform = SharePlatform.SINA;
                // Weibo uses its own image, and the link goes into the text only when the needed
                // fields are non-empty; otherwise the plain content stays as the text.
                shareData.setImageUrl(weiboImageUrl);
                if (from == FROM_SHARE_APP) {
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                        // App shares use fixed promotional text, and the %s receives the link with
                        // utm_source=weibo&utm_medium=app&utm_campaign=android appended.
                        shareData.setText(String.format("魔力抓娃娃，真实远程抓娃娃神器，好玩有趣，注册送金币，抓到娃娃快递送到家!\n定期推出主题房间等粉丝活动，高手快来体验！ APP下载地址：%s", buildUtmUrl(platform, url)));
                    }
                } else {
                    if (!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(url)){
                        // Other sources join the title, content and tagged link with no
                        // separators.
                        shareData.setText(String.format("%s%s%s", title, content, buildUtmUrl(platform, url)));
                    }
                }
                // The url field is cleared because the link now lives in the text.
                shareData.setUrl("");
                break;
        }
        VmShare.getShare().share(platform, shareData, shareCallback);
        // Only shares from the invitation-code source are logged, with the chosen platform.
        if(from==FROM_INVITATION_CODE){
            StatisticsManager.getInstance().logInviteCodeShare(platform);
        }
        dismiss();
    }

    /**
     * Collects share fields for toBundle, whose keys match those onCreate reads; unset strings are
     * written as null and an unset from as 0.
     */
    public static class Builder {
        private String content;
        private String imagePath;
        private String imageUrl;
        private String title;
        private String url;
        private String weiboImageUrl;
        private int from;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String text) {
            this.content = text;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setWeiboImageUrl(String weiboImageUrl) {
            this.weiboImageUrl = weiboImageUrl;
            return this;
        }

        public Builder setFrom(int from) {
            this.from = from;
            return this;
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString(TITLE, title);
            bundle.putString(CONTENT, content);
            bundle.putString(IMAGE_URL, imageUrl);
            bundle.putString(IMAGE_PATH, imagePath);
            bundle.putString(URL, url);
            bundle.putString(WEIBO_IMAGE_URL, weiboImageUrl);
            bundle.putInt(FROM, from);
            return bundle;
        }

    }

    /**
     * Returns null for a null or empty target. Otherwise it parses the target with OkHttp, appends
     * utm_source for the platform, utm_medium=app and utm_campaign=android, and returns the
     * result. For example, a link with the query ?id=7 shared to QQ gets
     * ?id=7&utm_source=qq&utm_medium=app&utm_campaign=android. Parameters are appended rather than
     * replaced, so a link that already has utm_source ends up with two.
     */
    public static String buildUtmUrl(SharePlatform platform, String targetUrl) {
        String utmSource = null;
        String utmUrl = null;
        if (!TextUtils.isEmpty(targetUrl)) {
            HttpUrl.Builder urlBuilder = HttpUrl.parse(targetUrl).newBuilder();
            switch (platform) {
                case WEIXIN:
                    utmSource = UTM_SOURCE_WEIXIN;
                    break;
                case WEIXIN_CIRCLE:
                    utmSource = UTM_SOURCE_WEIXIN_CIRCLE;
                    break;
                case QQ:
                    utmSource = UTM_SOURCE_QQ;
                    break;
                case QZONE:
                    utmSource = UTM_SOURCE_QZONE;
                    break;
                case SINA:
                    utmSource = UTM_SOURCE_WEIBO;
                    break;
            }
            // The encoded variant adds the values as given; all three are plain ASCII words.
            urlBuilder.addEncodedQueryParameter(UTM_SOURCE_KEY, utmSource);
            urlBuilder.addEncodedQueryParameter(UTM_MEDIUM_KEY, "app");
            urlBuilder.addEncodedQueryParameter(UTM_CAMPAIGN_KEY, "android");
            utmUrl = urlBuilder.toString();
        }
        return utmUrl;
    }
}

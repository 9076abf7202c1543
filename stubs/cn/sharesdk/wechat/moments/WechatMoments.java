package cn.sharesdk.wechat.moments;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's WeChat Moments platform: WeChat's, under its own name (see Platform).
 */
public class WechatMoments extends Wechat {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}

package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * Stand-in for ShareSDK's WeChat Moments platform (see Platform).
 */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }

    @Override
    protected Throwable clientMissing() {
        return new WechatClientNotExistException();
    }
}

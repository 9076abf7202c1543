package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/**
 * Stand-in for ShareSDK's WeChat (friends) platform (see Platform).
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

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

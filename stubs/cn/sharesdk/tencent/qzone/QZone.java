package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QQ Zone platform (see Platform).
 */
public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mobileqq";
    }
}

package cn.sharesdk.tencent.qzone;

import cn.sharesdk.tencent.qq.QQ;

/**
 * Stand-in for ShareSDK's QQ Zone platform: QQ's, under its own name (see Platform).
 */
public class QZone extends QQ {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}

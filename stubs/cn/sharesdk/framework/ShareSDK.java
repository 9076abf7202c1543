package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ShareSDK's platform registry: one Platform per name (see Platform).
 */
public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    /** The platform of that name, or null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        if (PLATFORMS.isEmpty()) {
            for (Platform platform : new Platform[]{new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo()}) {
                PLATFORMS.put(platform.getName(), platform);
            }
        }
        return PLATFORMS.get(name);
    }
}

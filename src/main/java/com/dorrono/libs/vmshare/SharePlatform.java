/*
 * Lists the platforms for login and sharing; UNKNOWN marks a platform name that matched none of
 * the others.
 */
package com.dorrono.libs.vmshare;

/**
 * 登录分享等支持的平台
 *
 */
public enum SharePlatform {
    SINA,
    QQ,
    QZONE,
    WEIXIN_CIRCLE,
    WEIXIN,
    UNKNOWN,

}

/*
 * Groups permission-name constants so code can refer to a manifest-declared push permission by
 * name.
 */
package com.dorrono.clawcrane;

/**
 * 与AndroidManifest.xml中配置的权限同名的常量
 */
public final class ManifestPermissions {
    public static final class Permissions{
        public static final String MIPUSH_RECEIVE = "tv.molitv.zhua.permission.MIPUSH_RECEIVE";
    }
}

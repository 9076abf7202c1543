/*
 * Reads int, boolean and string resources of the app's own package by resource name, not by
 * generated id.
 */
package com.dorrono.clawcrane.http;

import android.content.Context;

/**
 * 读取配置文件信息.
 */
public class ResourceUtil {


    public static int getInt(String key, Context context) {
        return context.getResources().getInteger(context.getResources()
                .getIdentifier(key, "integer", context.getPackageName()));

    }

    public static boolean getBoolean(String key, Context context) {
        return context.getResources().getBoolean(context.getResources()
                .getIdentifier(key, "bool", context.getPackageName()));

    }

    /**
     * getIdentifier returns 0 for a name that does not exist, so the lookup throws
     * Resources.NotFoundException rather than returning null.
     */
    public static String getString(String key, Context context) {
        return context.getResources().getString(context.getResources()
                .getIdentifier(key, "string", context.getPackageName()));

    }
}

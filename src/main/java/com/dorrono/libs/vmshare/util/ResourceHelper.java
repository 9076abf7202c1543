/*
 * Looks up resource ids by name and type in the app's own package, using a static context that
 * VmShare.init sets. Every getter delegates to getResourceId.
 */
package com.dorrono.libs.vmshare.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * 简单获取资源id的工具类
 */

public class ResourceHelper {

    private static final String TAG = "Resource";

    private static Context context;

    /**
     * Must be called before any lookup, since getResourceId dereferences the stored context.
     */
    public static void setContext(Context context){
        ResourceHelper.context = context;
    }


    public static int getLayoutRes(String name) {
        return getResourceId(name, "layout");
    }

    public static int getIdRes(String name) {
        return getResourceId(name, "id");
    }

    public static int getStyleRes(String name) {
        return getResourceId(name, "style");
    }

    public static int getDrawableRes(String name) {
        return getResourceId(name, "drawable");
    }

    public static int getAnimRes(String name) {
        return getResourceId(name, "anim");
    }

    public static int getRawRes(String name) {
        return getResourceId(name, "raw");
    }

    public static int getMipmapRes(String name) {
        return getResourceId(name, "mipmap");
    }


    public static int getResourceId(String name, String defType) {
        // getIdentifier returns 0 when nothing matches. For example, getMipmapRes("ic_launcher")
        // asks for type mipmap in context.getPackageName().
        int id = context.getResources().getIdentifier(name, defType, context.getPackageName());
        // A missing resource is logged and then thrown as Resources.NotFoundException, so callers
        // never receive 0.
        if (id == 0) {
            Log.e(TAG, "未找到资源文件" + name + ",请检查是否已将此文件放入当前工程中...");
            throw new Resources.NotFoundException(defType + "中未找到资源文件" + name + ",请检查是否已将此文件放入当前工程中...");
        }
        return id;
    }


}

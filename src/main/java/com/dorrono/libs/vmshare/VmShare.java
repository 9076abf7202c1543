/*
 * Gives static access to login and sharing. init stores the application context, hands it to
 * ResourceHelper and starts MobSDK, so it must run first. getShare and getLogin each build a new
 * ShareSdk-backed object on every call.
 */
package com.dorrono.libs.vmshare;

import android.content.Context;

import com.mob.MobSDK;
import com.dorrono.libs.vmshare.util.ResourceHelper;
import com.dorrono.libs.vmshare.login.ILogin;
import com.dorrono.libs.vmshare.login.sharesdk.ShareSdkLogin;
import com.dorrono.libs.vmshare.share.IShare;
import com.dorrono.libs.vmshare.share.sharesdk.ShareSdkShare;

/**
 * 封装类，用于使用
 */

public class VmShare {
    private static Context context;

    public static void init(Context context) {
        // Storing the application context means the static field never holds an Activity.
        VmShare.context = context.getApplicationContext();
        ResourceHelper.setContext(VmShare.context);
        MobSDK.init(VmShare.context);
    }

    public static IShare getShare() {
        if (context == null) {
            throw new RuntimeException("未初始化...");
        }
        return new ShareSdkShare(context);
    }

    public static ILogin getLogin(){
        if (context == null) {
            throw new NullPointerException("未初始化...");
        }
        return  new ShareSdkLogin(context);
    }

}

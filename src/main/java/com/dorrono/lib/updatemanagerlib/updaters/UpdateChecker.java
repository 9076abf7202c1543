/*
 * Chooses an IUpdate from the type given to the constructor and passes check and destroy on to it.
 * It also keeps one OkHttpClient shared through a static getter and setter, and reads the app's
 * own PackageInfo.
 */
package com.dorrono.lib.updatemanagerlib.updaters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrono.lib.updatemanagerlib.IUpdate;
import com.dorrono.lib.updatemanagerlib.callback.CheckCallback;

import okhttp3.OkHttpClient;

/**
 * 更新分发：根据指定的更新类型创建对应的 IUpdate
 */
public class UpdateChecker {
    public static final int TYPE_FIR = 1;
    public static final int TYPE_MAGIC_FOOD = 2;
    /**
     * TYPE_MAGIC_FOOD and TYPE_MAGIC_API both equal 2, so either one selects DataStatusUpdater.
     */
    public static final int TYPE_MAGIC_API = 2;
    public static final int TYPE_ClAWCANE = 3;

    private static OkHttpClient okHttpClient;
    private IUpdate updater;

    public UpdateChecker(Context context, int type) {
        switch (type) {
            case TYPE_FIR:
                updater = new VersionShortUpdater(context);
                break;
            case TYPE_MAGIC_API:
                updater = new DataStatusUpdater(context);
                break;
            case TYPE_ClAWCANE:
                updater = new DeviceUpdater(context);
                break;
        }
    }

    public static OkHttpClient getOkHttpClient() {
        // Made on the first get unless setOkHttpClient supplied one earlier; a later set replaces
        // it for later callers.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public static void setOkHttpClient(OkHttpClient okHttpClient) {
        UpdateChecker.okHttpClient = okHttpClient;
    }

    public void check(String url, CheckCallback callback) {
        // The callback goes to the chosen updater unchanged, and results reach it as CheckCallback
        // describes.
        updater.onCheckVersion(url, callback);
    }

    public void destroy() {
        updater.onDestroy();
    }

    /***
     * 通过该方法获取PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package becomes an unchecked IllegalStateException, so callers need no
            // catch.
            throw new IllegalStateException(e);
        }
        return pi;
    }
}

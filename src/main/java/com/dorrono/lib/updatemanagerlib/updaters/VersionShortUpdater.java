package com.dorrono.lib.updatemanagerlib.updaters;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dorrono.lib.updatemanagerlib.VersionInfo;
import com.dorrono.libs.basiclib.Logger2;

import org.json.JSONObject;

/**
 * 从 versionShort 格式的结果解析更新信息
 */
class VersionShortUpdater extends BaseUpdater {
    private static final String TAG = VersionShortUpdater.class.getSimpleName();

    VersionShortUpdater(Context context) {
        super(context);
    }

    @Override
    public VersionInfo parseVersionInfo(String result) throws Exception {
        Logger2.v(TAG, "result : " + result);
        VersionInfo versionInfo = new VersionInfo();
        JSONObject obj = new JSONObject(result);
        versionInfo.setVersion(obj.getString("versionShort"));

        PackageInfo packageInfo = UpdateChecker.getPackageInfo(getContext());
        versionInfo.setLocalVersion(packageInfo.versionName);
        versionInfo.setUpdate(versionInfo.getVersion().compareTo(packageInfo.versionName) > 0);
        versionInfo.setSize(obj.getJSONObject("binary").getLong("fsize"));
        versionInfo.setUrl(obj.getString("installUrl"));
        return versionInfo;
    }
}

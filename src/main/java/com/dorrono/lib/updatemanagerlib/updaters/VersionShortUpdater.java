/*
 * Builds VersionInfo from a response holding versionShort, binary.fsize and installUrl. It sets
 * the update flag by comparing versionShort with the installed versionName segment by segment.
 */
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
        // update is true only when the remote version is strictly newer; equal versions such as
        // 1.2 and 1.2.0 give no update.
        versionInfo.setUpdate(compareVersions(versionInfo.getVersion(), packageInfo.versionName) > 0);
        versionInfo.setSize(obj.getJSONObject("binary").getLong("fsize"));
        versionInfo.setUrl(obj.getString("installUrl"));
        return versionInfo;
    }

    private static int compareVersions(String a, String b) {
        // Splits on literal dots; the escape is needed because a bare dot in a regex matches any
        // character.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Missing segments count as "0", so 1.2 against 1.2.1 compares 0 with 1 and returns a
            // negative value.
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                // Numeric comparison makes 1.10 newer than 1.9 because 10 > 9; if either segment
                // is not a number, e.g. "2a", the two strings are compared lexicographically
                // instead.
                c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                // The first differing segment decides the result, and only its sign is meaningful.
                return c;
            }
        }
        return 0;
    }
}

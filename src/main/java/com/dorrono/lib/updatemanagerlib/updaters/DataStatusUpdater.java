/*
 * Parses a check response shaped like {"status": 0, "data": {...}}, rejecting any non-zero status
 * and mapping the data object onto VersionInfo with Gson.
 */
package com.dorrono.lib.updatemanagerlib.updaters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrono.lib.updatemanagerlib.VersionInfo;

/**
 * status/data 格式的更新：status 为 0 时从 data 字段解析版本信息
 */

class DataStatusUpdater extends BaseUpdater {
    DataStatusUpdater(Context context) {
        super(context);
    }

    @Override
    public VersionInfo parseVersionInfo(String json) throws Exception {
        JsonParser parser = new JsonParser();
        JsonObject response = parser.parse(json).getAsJsonObject();
        int status = response.get("status").getAsInt();
        // A non-zero status throws, and onCheckVersion reports that to the callback as the error.
        if (status != 0) {
            throw new IllegalStateException("Server return status: " + status);
        }
        JsonObject data = response.get("data").getAsJsonObject();
        // The data object is serialized back to a string and then bound to VersionInfo by Gson.
        return new Gson().fromJson(data.toString(), VersionInfo.class);
    }
}

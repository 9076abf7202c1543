/*
 * Parses a check response whose boolean success flag must be true and maps its device object onto
 * VersionInfo with Gson.
 */
package com.dorrono.lib.updatemanagerlib.updaters;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrono.lib.updatemanagerlib.VersionInfo;

/**
 * 从服务端返回的 device 字段解析版本信息
 */

public class DeviceUpdater extends BaseUpdater {
    public DeviceUpdater(Context context) {
        super(context);
    }

    @Override
    public VersionInfo parseVersionInfo(String json) throws Exception {
        JsonParser parser = new JsonParser();
        JsonObject response = parser.parse(json).getAsJsonObject();
        boolean success = response.get("success").getAsBoolean();
        if (!success) {
            // The server's message element is put into the error text as JSON, e.g. Server return
            // status: "denied".
            throw new IllegalStateException("Server return status: " + response.get("message"));
        }
        JsonElement element = response.get("device");
        Gson gson = new Gson();
        // The device element is bound directly, without a round trip through a string.
        return gson.fromJson(element, VersionInfo.class);
    }
}

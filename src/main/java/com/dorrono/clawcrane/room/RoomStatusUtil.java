/*
 * Fetches room state for a set of machines with one GET to HOME_ROOM_STATE, sending machineIds as
 * the "ids" parameter. Both success and failure are reported through one callback that takes an
 * error and the data.
 */
package com.dorrono.clawcrane.room;

import com.android.volley.VolleyError;
import com.dorrono.clawcrane.bean.HomeUpdateStateResult;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;

public class RoomStatusUtil {
    public interface OnFetchRoomStateDataCallback {
        void onFetchRoomState(VolleyError error, HomeUpdateStateResult data);
    }

    public static MagicApiRequest<?> fetchRoomState(String machineIds, OnFetchRoomStateDataCallback callback) {
        return MagicApiRequest.newBuilder(HomeUpdateStateResult.class).get(ApiUrls.HOME_ROOM_STATE)
                .addParam("ids", machineIds).setListener(data -> {
                    // Success passes a null error and failure passes null data. The callback is
                    // invoked without a null check, so it must be non-null.
                    callback.onFetchRoomState(null, data);
                }).setErrorListener(error -> {
                    callback.onFetchRoomState(error, null);
                }).enqueue();
    }
}

/*
 * Adapts Volley's typed response listener to the module's success callback, handing over the
 * RoomDetailResult exactly as received.
 */
package com.dorrono.clawcrane.room.detail2;

import com.android.volley.Response;
import com.dorrono.clawcrane.bean.RoomDetailResult;

final class RoomDetailSuccessListener implements Response.Listener<RoomDetailResult> {

    private final RoomDetailModule.OnFetchRoomSuccessCallback successCallback;

    private RoomDetailSuccessListener(RoomDetailModule.OnFetchRoomSuccessCallback successCallback) {
        this.successCallback = successCallback;
    }

    /**
     * The type parameter here matches the RoomDetailResult class that NetRoomDetailFetcher passes
     * to newRequest, so the response reaches the callback with no cast.
     */
    static Response.Listener<RoomDetailResult> create(RoomDetailModule.OnFetchRoomSuccessCallback successCallback) {
        return new RoomDetailSuccessListener(successCallback);
    }

    @Override
    public void onResponse(RoomDetailResult response) {
        successCallback.onFetchRoomSuccess(response);
    }
}

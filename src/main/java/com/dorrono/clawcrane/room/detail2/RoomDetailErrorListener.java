/*
 * Adapts a Volley error listener to the module's failed-fetch callback, passing each VolleyError
 * through unchanged.
 */
package com.dorrono.clawcrane.room.detail2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RoomDetailErrorListener implements Response.ErrorListener {

    private final RoomDetailModule.OnFetchRoomFailedCallback failedCallback;

    private RoomDetailErrorListener(RoomDetailModule.OnFetchRoomFailedCallback failedCallback) {
        this.failedCallback = failedCallback;
    }

    static Response.ErrorListener create(RoomDetailModule.OnFetchRoomFailedCallback failedCallback) {
        return new RoomDetailErrorListener(failedCallback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The callback is called without a null check, so create must be given a non-null
        // callback.
        failedCallback.onFetchRoomFailed(error);
    }
}

/*
 * Fetches a room's detail over the network by sending one MagicApiRequest typed to
 * RoomDetailResult and routing its finish, success and error events to the caller's three
 * callbacks through small adapter listeners.
 */
package com.dorrono.clawcrane.room.detail2;

import com.dorrono.clawcrane.bean.RoomDetailResult;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;

class NetRoomDetailFetcher implements RoomDetailFetcher {

    public static final String TAG = NetRoomDetailFetcher.class.getSimpleName();

    @Override
    public void fetchRoomDetail(String anchor_id,
                                RoomDetailModule.onFetchRoomFinishCallback finishCallback,
                                RoomDetailModule.OnFetchRoomSuccessCallback successCallback,
                                RoomDetailModule.OnFetchRoomFailedCallback failedCallback) {
        // The anchor id fills the ROOM_DETAIL URL template, and each callback is wrapped by its
        // listener's create factory before execute sends the request.
        MagicApiRequest.newRequest(RoomDetailResult.class)
                .url(String.format(ApiUrls.ROOM_DETAIL, anchor_id))
                .setFinishListener(RoomDetailFinishListener.create(finishCallback))
                .setSuccessListener(RoomDetailSuccessListener.create(successCallback))
                .setErrorListener(RoomDetailErrorListener.create(failedCallback))
                .execute();
    }
}

/*
 * Sends the home list's HTTP requests, one for a page of rooms and one for room states, passing
 * each result to the caller's callback. Only the latest request of each kind is kept, so that
 * cancel can stop it.
 */
package com.dorrono.clawcrane.main.home;

import com.dorrono.clawcrane.bean.HomeRoomListResult;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.room.RoomStatusUtil;

public class HttpHomeListRepository implements IHomeListRepository {
    /**
     * Each new request replaces the stored reference without cancelling the earlier one.
     */
    private MagicApiRequest<?> roomListCall;
    private MagicApiRequest<?> roomStateCall;

    @Override
    public void performRequestPageHttp(int page, HomeListModule.OnFetchHomeListPageDataCallback pageDataCallback) {
        // The latest page request is kept in roomListCall, so it is the one cancel() stops.
        roomListCall = MagicApiRequest.create(HomeRoomListResult.class).
                setApi(ApiUrls.HOME_ROOM_LIST).
                addParam("page", page + "").
                setListener(response -> pageDataCallback.onFetchPageData(null, response))
                .setErrorListener(error -> pageDataCallback.onFetchPageData(error, null))
                .send();
    }

    @Override
    public void performRoomStateHttp(String nameValue, RoomStatusUtil.OnFetchRoomStateDataCallback statusDataCallback) {
        roomStateCall = RoomStatusUtil.fetchRoomState(nameValue, statusDataCallback);
    }

    @Override
    public void cancel() {
        if (roomListCall != null) {
            roomListCall.cancel();
            roomListCall = null;
        }

        if (roomStateCall != null) {
            roomStateCall.cancel();
            roomStateCall = null;
        }
    }

}

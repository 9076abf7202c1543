/*
 * Abstracts the home list's network access so the presenter can request pages and room states and
 * cancel them without depending on the HTTP code.
 */
package com.dorrono.clawcrane.main.home;

import com.dorrono.clawcrane.room.RoomStatusUtil;

public interface IHomeListRepository {
    void performRequestPageHttp(int page, HomeListModule.OnFetchHomeListPageDataCallback pageDataCallback);

    void performRoomStateHttp(String nameValue, RoomStatusUtil.OnFetchRoomStateDataCallback statusDataCallback);

    void cancel();
}

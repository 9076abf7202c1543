/*
 * Pairs the room-detail view callbacks with a presenter that fetches details by room id. The view
 * receives the fetched result and toggles its loading, network-error and server-error states.
 */
package com.dorrono.clawcrane.room.detail2;

import com.dorrono.clawcrane.bean.RoomDetailResult;

interface VideoDetailContract {

    interface View {
        void onFetchRoomDetail(RoomDetailResult result);

        void setLoadingViewVisibility(boolean visibility);

        void setNetErrorViewVisibility(boolean visibility);

        void setServerErrorViewVisibility(boolean visibility);
    }

    interface Presenter {
        void getRoomDetailInfo(final String roomId);
    }
}

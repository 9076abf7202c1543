/*
 * Forwards clicks on a last-success video item from RoomDetailLastSuccessVideoAdapter to the room
 * detail adapter's listener, passing the clicked RoomGameVideo along.
 */
package com.dorrono.clawcrane.room.detail2;

import com.dorrono.clawcrane.bean.RoomGameVideo;

final class RoomDetailVideoClickListener implements RoomDetailLastSuccessVideoAdapter.OnVideoItemClickListener {

    private final RoomDetailAdapter2.OnRoomDetailListener listener;

    private RoomDetailVideoClickListener(RoomDetailAdapter2.OnRoomDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Returned as the video adapter's click interface, so that adapter needs no knowledge of
     * RoomDetailAdapter2's listener type.
     */
    static RoomDetailLastSuccessVideoAdapter.OnVideoItemClickListener create(RoomDetailAdapter2.OnRoomDetailListener listener) {
        return new RoomDetailVideoClickListener(listener);
    }

    @Override
    public void onSuccessVideoItemCLick(RoomGameVideo vRoomGameVideo) {
        listener.onSuccessVideoItemCLick(vRoomGameVideo);
    }
}

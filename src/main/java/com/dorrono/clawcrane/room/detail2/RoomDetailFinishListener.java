/*
 * Adapts MagicApiRequest's finish event to the module's finish callback, which receives no data.
 */
package com.dorrono.clawcrane.room.detail2;

import com.dorrono.clawcrane.http.MagicApiRequest;

final class RoomDetailFinishListener implements MagicApiRequest.FinishListener {

    private final RoomDetailModule.onFetchRoomFinishCallback finishCallback;

    private RoomDetailFinishListener(RoomDetailModule.onFetchRoomFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * The private constructor leaves this factory as the only way to build one from outside, and
     * it returns the interface type so callers depend on nothing beyond FinishListener.
     */
    static MagicApiRequest.FinishListener create(RoomDetailModule.onFetchRoomFinishCallback finishCallback) {
        return new RoomDetailFinishListener(finishCallback);
    }

    @Override
    public void onRequestFinished() {
        finishCallback.onFetchRoomFinish();
    }
}

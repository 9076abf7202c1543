package com.dorrono.clawcrane.room.detail2;

/**
 * @description:获取房间详情信息
 */
interface RoomDetailFetcher {
    /**
     * @param roomId             房间号
     */
    void fetchRoomDetail(String roomId,
                         RoomDetailModule.onFetchRoomFinishCallback finishCallback,
                         RoomDetailModule.OnFetchRoomSuccessCallback finishSuccessCallback,
                         RoomDetailModule.OnFetchRoomFailedCallback failedCallback);
}

/*
 * Connects to a live server, then enters or leaves a room by id.
 */
package com.dorrono.clawcrane.room.detail2;

import me.galterix.utils.async.Promise;

interface LiveSession {
    /**
     * 连接服务器的核心方法
     */
    Promise<Void> connect();

    Promise<Void> enterRoom(int roomId);

    void leaveRoom();
}

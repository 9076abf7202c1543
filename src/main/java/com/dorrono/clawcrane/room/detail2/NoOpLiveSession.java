/*
 * Implements the live session contract with promises that resolve at once, and leaveRoom does
 * nothing. This lets callers run the connect-then-enter flow with no live backend.
 */
package com.dorrono.clawcrane.room.detail2;

import me.galterix.utils.async.Promise;

class NoOpLiveSession implements LiveSession {
    private static NoOpLiveSession instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static NoOpLiveSession getInstance() {
        if (instance == null) {
            instance = new NoOpLiveSession();
        }

        return instance;
    }

    @Override
    public Promise<Void> connect() {
        return Promise.make(new Promise.DirectFunction<Void>() {
            @Override
            public void run(Promise.Locker<Void> directLocker) {
                directLocker.resolve();
            }
        });
    }

    @Override
    public Promise<Void> enterRoom(int roomId) {
        return Promise.make(new Promise.DirectFunction<Void>() {
            @Override
            public void run(Promise.Locker<Void> directLocker) {
                directLocker.resolve();
            }
        });
    }

    @Override
    public void leaveRoom() {

    }
}

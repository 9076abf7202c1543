/*
 * Stand-in for the RongCloud IM SDK's send callback (see RongIMClient).
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        /** The message is made and about to go out. */
        void onAttached(Message message);

        /** The chat server took the message. */
        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}

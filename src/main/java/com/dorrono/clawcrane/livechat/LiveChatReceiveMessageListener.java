package com.dorrono.clawcrane.livechat;

import io.rong.imlib.model.Message;

/**
 * 接收到新的消息事件监听器.
 */
public interface LiveChatReceiveMessageListener {
    /**
     * 接收到新的消息.
     * @param message 新消息
     * @param left 还剩多少消息没有接收
     */
    void onReceived(Message message, int left);
}

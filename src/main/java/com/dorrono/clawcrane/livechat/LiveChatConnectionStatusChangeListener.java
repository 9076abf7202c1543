package com.dorrono.clawcrane.livechat;

/**
 * 连接状态发生变化的监听.
 */
public interface LiveChatConnectionStatusChangeListener {
    /**
     * 连接状态发生变化.
     *
     * @param status 状态值
     */
    void onChanged(int status);
}

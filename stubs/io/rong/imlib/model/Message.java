/*
 * Stand-in for the RongCloud IM SDK's message: a content with the time the chat server stamped on
 * it (see RongIMClient).
 */
package io.rong.imlib.model;

public class Message {
    private final MessageContent content;
    private final long sentTime;

    public Message(MessageContent content, long sentTime) {
        this.content = content;
        this.sentTime = sentTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}

/*
 * Stand-in for the RongCloud IM SDK's conversation kinds; the stand-in client carries chat rooms
 * only (see RongIMClient).
 */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        CHATROOM
    }
}

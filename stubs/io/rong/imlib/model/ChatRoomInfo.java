/*
 * Stand-in for the RongCloud IM SDK's chat room info, which RongIMClient.getChatRoomInfo hands on
 * once the chat server has answered; the app reads none of its members.
 */
package io.rong.imlib.model;

public class ChatRoomInfo {
    public enum ChatRoomMemberOrder {
        RC_CHAT_ROOM_MEMBER_ASC,
        RC_CHAT_ROOM_MEMBER_DESC
    }
}

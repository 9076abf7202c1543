/*
 * Stand-in for the RongCloud IM SDK's message content: the body of a message, with the sender's
 * user info that travels along with it.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}

package com.dorrono.clawcrane.bean;

/**
 * A machine of a room: its state (0 offline, 1 free, 2 under maintenance, 3 in play, the same
 * values the chat's machine-status message carries) with its text and current player, its video
 * (Qiniu pull addresses, or a Tencent live room) and, set by the app, its prize cover and whether
 * it is the chosen one.
 */
public class MachineBean {
    private long id;
    private int status;
    private String statusText;
    private String avatar;
    private String nickname;
    private String cover;
    private boolean isQNCloud;
    private int liveRoom;
    private String frontLiveUrl;
    private String sideLiveUrl;
    private boolean selected;

    /**
     * The chat's machine-status message (LiveChatMessage.GameStatusMessage) uses the same values.
     */
    public static int convertToGameStatus(int liveChatMachineStatus) {
        return liveChatMachineStatus;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public boolean isQNCloud() {
        return isQNCloud;
    }

    public int getLiveRoom() {
        return liveRoom;
    }

    public String getFrontLiveUrl() {
        return frontLiveUrl;
    }

    public String getSideLiveUrl() {
        return sideLiveUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEmptyState() {
        return status == 1;
    }

    public boolean isOfflineState() {
        return status == 0;
    }
}

package com.dorrono.clawcrane.bean;

/**
 * A past win's video in a room, with the winner's avatar and nickname.
 */
public class RoomGameVideo {
    private String videoUrl;
    private String avatar;
    private String nickname;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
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
}

/*
 * Carries the poster inputs between steps. onResourceReady sets the avatar, nickname and code, and
 * savePosterAsync adds the background on the work thread. drawPoster then reads all four, so none
 * may be null when it runs.
 */
package com.dorrono.clawcrane.invitationcode;

import android.graphics.Bitmap;

public class SharePosterData {
    private Bitmap background;
    private Bitmap avatar;
    private String nickname;
    private String code;

    public Bitmap getBackground() {
        return background;
    }

    public void setBackground(Bitmap background) {
        this.background = background;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

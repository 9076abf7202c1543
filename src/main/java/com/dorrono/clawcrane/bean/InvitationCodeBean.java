package com.dorrono.clawcrane.bean;

/**
 * An invitation code and how many users have used it.
 */
public class InvitationCodeBean {
    private String code;
    private int useTimes;

    public String getCode() {
        return code;
    }

    public int getUseTimes() {
        return useTimes;
    }
}

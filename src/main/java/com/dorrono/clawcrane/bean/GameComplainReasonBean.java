package com.dorrono.clawcrane.bean;

/**
 * One reason a player may give for an appeal.
 */
public class GameComplainReasonBean {
    private long id;
    private String reason;

    public long getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}

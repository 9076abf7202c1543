/*
 * Holds the ids, token, URL and start time for one conference. ConferenceManager copies it when a
 * start is requested and carries the copy through its state messages. Edits the caller makes
 * afterwards therefore don't reach an attempt already queued.
 */
package com.dorrono.clawcrane.manager.conference;

public class ConferenceInfo {

    private String conferenceId;

    private long startTime;

    private String roomToken;

    private String appId;

    private String conferenceUrl;

    private String peerUserId;

    private String selfUserId;

    /**
     * Delegates to copy instead of super.clone, so no CloneNotSupportedException can arise even
     * though the class doesn't implement Cloneable.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getConferenceUrl() {
        return conferenceUrl;
    }

    public void setConferenceUrl(String conferenceUrl) {
        this.conferenceUrl = conferenceUrl;
    }

    public String getPeerUserId() {
        return peerUserId;
    }

    public void setPeerUserId(String peerUserId) {
        this.peerUserId = peerUserId;
    }

    public String getSelfUserId() {
        return selfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }

    /**
     * Builds a new instance field by field. Every field is a String or a long, so the copy shares
     * nothing mutable with this one.
     */
    protected ConferenceInfo copy() {
        ConferenceInfo info = new ConferenceInfo();
        info.conferenceId = conferenceId;
        info.startTime = startTime;
        info.roomToken = roomToken;
        info.appId = appId;
        info.conferenceUrl = conferenceUrl;
        info.peerUserId = peerUserId;
        info.selfUserId = selfUserId;
        return info;
    }
}

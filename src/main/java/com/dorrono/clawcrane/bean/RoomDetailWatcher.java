/*
 * Holds two string values, lavatar and id, each with a plain getter and setter.
 */
package com.dorrono.clawcrane.bean;

public class RoomDetailWatcher {

    private String lavatar;
    private String id;

    public String getLavatar() {
        return lavatar;
    }

    public void setLavatar(String lavatar) {
        this.lavatar = lavatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

package com.dorrono.clawcrane.bean;

/**
 * One property row of a prize, such as its size.
 */
public class RoomGoodsMeta {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

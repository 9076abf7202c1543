package com.dorrono.clawcrane.bean;

/**
 * An area of a city, for the region picker.
 */
public class Area {
    private String area;

    public String getArea() {
        return area;
    }
}

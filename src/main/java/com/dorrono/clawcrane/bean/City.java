package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * A city with its areas, for the region picker.
 */
public class City {
    private String city;
    private List<Area> areas;

    public String getCity() {
        return city;
    }

    public List<Area> getAreas() {
        return areas;
    }
}

package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * A province with its cities, for the region picker.
 */
public class Province {
    private String province;
    private List<City> city;

    public String getProvince() {
        return province;
    }

    public List<City> getCity() {
        return city;
    }
}

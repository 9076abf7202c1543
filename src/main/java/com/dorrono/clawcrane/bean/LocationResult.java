package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * Result holding a list of provinces, stored in a field named text.
 */
public class LocationResult extends BaseResult {
    private List<Province> text;

    public List<Province> getText() {
        return text;
    }

    public void setText(List<Province> text) {
        this.text = text;
    }
}

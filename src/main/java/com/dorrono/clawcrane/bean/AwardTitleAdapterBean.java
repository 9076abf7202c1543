package com.dorrono.clawcrane.bean;

/**
 * The title row of the prize list.
 */
public class AwardTitleAdapterBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

package com.dorrono.clawcrane.bean;

/**
 * Home banner: its image, the link it opens and its name.
 */
public class HomeBannerBean {
    private String imgSrc;
    private String url;
    private String name;

    public String getImgSrc() {
        return imgSrc;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}

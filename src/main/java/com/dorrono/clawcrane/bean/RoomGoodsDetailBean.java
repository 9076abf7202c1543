package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * The prize of a room: poster, name, its property rows and its pictures.
 */
public class RoomGoodsDetailBean {
    private String goodsPoster;
    private String name;
    private List<RoomGoodsMeta> metas;
    private List<String> images;

    public String getGoodsPoster() {
        return goodsPoster;
    }

    public String getName() {
        return name;
    }

    public List<RoomGoodsMeta> getMetas() {
        return metas;
    }

    public List<String> getImages() {
        return images;
    }
}

package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * One page of home rooms, with the banners shown above them.
 */
public class HomeRoomListResult extends BaseListResult<RoomCardBean> {
    private List<HomeBannerBean> banners;

    public List<HomeBannerBean> getBanners() {
        return banners;
    }
}

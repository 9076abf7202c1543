package com.dorrono.clawcrane.bean;

import java.util.List;

/**
 * Result holding the current list of room cards used to update home-page state.
 */
public class HomeUpdateStateResult extends BaseResult {

    private List<RoomCardBean> list;

    public List<RoomCardBean> getList() {
        return list;
    }

    public void setList(List<RoomCardBean> list) {
        this.list = list;
    }

}

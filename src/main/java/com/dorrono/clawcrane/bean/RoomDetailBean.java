/*
 * Plain data holder for one room: a numeric id, room and goods names, a goods thumbnail, lists of
 * RoomGameVideo and MachineBean entries, a watch count, the current MachineBean and a coin amount.
 * Every field is read and written only through its getter and setter, with no checks. Lists and
 * objects are stored and returned exactly as given and stay null until set, while the numeric
 * fields start at zero.
 */
package com.dorrono.clawcrane.bean;

import java.util.List;

public class RoomDetailBean {

    private long id;
    private String roomName;
    private String goodsThumbnail;
    private String goodsName;
    /**
     * The setter keeps the caller's list reference and the getter returns that same list, so
     * changes made through either side are shared.
     */
    private List<RoomGameVideo> videos;
    private List<MachineBean> machineList;
    private long watchCount;
    /**
     * Held separately from machineList, and nothing here checks that it is one of that list's
     * entries.
     */
    private MachineBean currentMachine;
    private long coin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getGoodsThumbnail() {
        return goodsThumbnail;
    }

    public void setGoodsThumbnail(String goodsThumbnail) {
        this.goodsThumbnail = goodsThumbnail;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public List<RoomGameVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<RoomGameVideo> videos) {
        this.videos = videos;
    }

    public List<MachineBean> getMachineList() {
        return machineList;
    }

    public void setMachineList(List<MachineBean> machineList) {
        this.machineList = machineList;
    }

    public long getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(long watchCount) {
        this.watchCount = watchCount;
    }

    public MachineBean getCurrentMachine() {
        return currentMachine;
    }

    public void setCurrentMachine(MachineBean currentMachine) {
        this.currentMachine = currentMachine;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }
}

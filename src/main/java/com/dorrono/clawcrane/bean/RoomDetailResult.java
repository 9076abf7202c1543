/*
 * Response holder that extends BaseResult with a room's RoomDetailBean, its goods and chat room
 * beans, a coin amount and three boolean flags. Fields are set and read only through plain
 * accessors, without validation.
 */
package com.dorrono.clawcrane.bean;

public class RoomDetailResult extends BaseResult {

    private RoomDetailBean roomDetail;
    private RoomGoodsDetailBean goods;
    private RoomChatRoomBean chatRoom;
    private long coin;

    /**
     * Read through isLogin and false until set.
     */
    private boolean login;

    /**
     * Exposed as isLoading/isRestore and setLoading/setRestore. Both start false and change only
     * through those setters.
     */
    private boolean isLoading;
    private boolean isRestore;

    public RoomDetailBean getRoomDetail() {
        return roomDetail;
    }

    public void setRoomDetail(RoomDetailBean roomDetail) {
        this.roomDetail = roomDetail;
    }

    public RoomGoodsDetailBean getGoods() {
        return goods;
    }

    public void setGoods(RoomGoodsDetailBean goods) {
        this.goods = goods;
    }

    public RoomChatRoomBean getChatRoom() {
        return chatRoom;
    }

    public void setChatRoom(RoomChatRoomBean chatRoom) {
        this.chatRoom = chatRoom;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isRestore() {
        return isRestore;
    }

    public void setRestore(boolean restore) {
        isRestore = restore;
    }
}

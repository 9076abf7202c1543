package com.dorrono.clawcrane.bean;

/**
 * Result pairing a game record with its share data.
 */
public class GameDetailResponseBean extends BaseResult{
    private ShareBean share;
    private GameRecordBean game;

    /**
     * The accessors are named shareBean, while the field they read and write is named share.
     */
    public ShareBean getShareBean() {
        return share;
    }

    public void setShareBean(ShareBean shareBean) {
        this.share = shareBean;
    }

    public GameRecordBean getGame() {
        return game;
    }

    public void setGame(GameRecordBean game) {
        this.game = game;
    }
}

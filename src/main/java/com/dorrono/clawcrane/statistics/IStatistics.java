package com.dorrono.clawcrane.statistics;

import com.dorrono.libs.vmshare.SharePlatform;

/**
 * Analytics event names, attribute keys, and the logging calls made by the app.
 */
public interface IStatistics {

    // event name
    String EVENT_JOIN_ROOM = "joinRoom";
    /**
     * Event and attribute names are the keys sent to the analytics backend; renaming one starts a
     * separate series there.
     */
    String EVENT_PLAY_GAME = "playGame";
    String EVENT_RECHARGE_INROOM = "rechargeInRoom";
    String EVENT_BANNER_CLICK = "bannerClick";
    String EVENT_PLAY_AGAIN = "playAgain";
    String EVENT_INVITE_CODE_SHARE = "inviteCodeShare";
    String EVENT_RECHARGE = "recharge";

    // attribute
    String ATTR_USER_NAME = "userName";
    String ATTR_USER_ID = "userId";
    String ATTR_ROOM_NAME = "roomName";
    String ATTR_ROOM_ID = "roomId";
    String ATTR_BANNER_NAME = "bannerName";
    String ATTR_SHARE_PLATFORM = "sharePlatform";
    String ATTR_RECHARGE_COUNT = "rechargeCount";
    String ATTR_RECHARGE_CHANNEL = "rechargeChannel";

    /**
     * 再来一局
     */
    void logPlayAgain();

    /**
     *  中途充值
     * @param roomId
     * @param roomName
     */
    void logRechargeInRoom(String roomId, String roomName);

    /**
     * 开始游戏
     * @param roomId
     * @param roomName
     */
    void logPlayGame(String roomId, String roomName);

    /**
     * 加入房间
     * @param roomId
     * @param roomName
     */
    void logJoinRoom(String roomId, String roomName);

    /**
     * banner点击量
     * @param bannerUrl
     */
    void logBannerClick(String bannerUrl);

    /**
     * 邀请码分享量
     * @param platform 渠道名
     */
    void logInviteCodeShare(SharePlatform platform);

    /**
     * 充值
     * @param channel
     * @param chargeCount
     */
    void logRecharge(String channel, String chargeCount);

}

/*
 * Single entry point for statistics: getInstance builds one instance on demand, and that instance
 * forwards every IStatistics call to an AnswersStatistics delegate. Static helpers turn a share
 * platform into a display label and read the current user's nickname and id from MagicSession,
 * substituting fallbacks for empty values.
 */
package com.dorrono.clawcrane.statistics;

import android.text.TextUtils;

import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.libs.vmshare.SharePlatform;

public class StatisticsManager implements IStatistics {

    private static StatisticsManager sInstance;
    private AnswersStatistics delegate;

    private StatisticsManager() {
        delegate = new AnswersStatistics();
    }

    public static StatisticsManager getInstance() {
        // Created on the first request; every later call returns that same instance.
        if (sInstance == null) {
            sInstance = new StatisticsManager();
        }
        return sInstance;
    }

    @Override
    public void logPlayAgain() {
        delegate.logPlayAgain();
    }

    @Override
    public void logRechargeInRoom(String roomId, String roomName) {
        delegate.logRechargeInRoom(roomId, roomName);
    }

    @Override
    public void logPlayGame(String roomId, String roomName) {
        delegate.logPlayGame(roomId, roomName);
    }

    @Override
    public void logJoinRoom(String roomId, String roomName) {
        delegate.logJoinRoom(roomId, roomName);
    }

    @Override
    public void logBannerClick(String bannerUrl) {
        delegate.logBannerClick(bannerUrl);
    }

    @Override
    public void logInviteCodeShare(SharePlatform platform) {
        delegate.logInviteCodeShare(platform);
    }

    @Override
    public void logRecharge(String channel, String chargeCount) {
        delegate.logRecharge(channel, chargeCount);
    }

    public static String getSharePlatformName(SharePlatform platform) {
        String name;
        // platform must be non-null, because switching on a null enum throws NullPointerException.
        // Any platform not listed maps to "未知".
        switch (platform) {
            case WEIXIN_CIRCLE:
                name = "微信朋友圈";
                break;
            case WEIXIN:
                name = "微信";
                break;
            case QQ:
                name = "QQ";
                break;
            case QZONE:
                name = "QQ空间";
                break;
            case SINA:
                name = "微博";
                break;
            default:
                name = "未知";
        }
        return name;
    }

    public static String getUserName() {
        String nickName = MagicSession.getInstance().getUser().getNickname();
        // TextUtils.isEmpty treats null and "" alike, so a user with no nickname is reported as
        // "未登录". getUser() is dereferenced directly here.
        if (TextUtils.isEmpty(nickName)) {
            nickName = "未登录";
        }
        return nickName;
    }

    public static String getUserId() {
        String userId = MagicSession.getInstance().getUser().getId();
        // A null or empty id becomes "0", so events carry a non-empty user id.
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        return userId;
    }
}

/*
 * Sends each statistics call to Crashlytics Answers as a custom event, with attributes under the
 * key names from IStatistics. User name and id come from StatisticsManager's session helpers. A
 * call is dropped silently, with nothing logged, when a required argument is null.
 */
package com.dorrono.clawcrane.statistics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.dorrono.libs.vmshare.SharePlatform;

class AnswersStatistics implements IStatistics {
    @Override
    public void logPlayAgain() {
        // The helpers turn null or empty values into defaults, so this check only matters if they
        // return null in some other way.
        String userName = StatisticsManager.getUserName();
        String userId = StatisticsManager.getUserId();
        if (hasNull(userName, userId)) {
            return;
        }
        Answers.getInstance().logCustom(new CustomEvent(EVENT_PLAY_AGAIN)
                .putCustomAttribute(ATTR_USER_NAME, userName)
                .putCustomAttribute(ATTR_USER_ID, userId)
        );
    }

    @Override
    public void logRechargeInRoom(String roomId, String roomName) {
        // Only the room fields are checked. User name and id are filled from StatisticsManager,
        // which supplies defaults when they are empty.
        if (hasNull(roomId, roomName)) {
            return;
        }
        Answers.getInstance().logCustom(new CustomEvent(EVENT_RECHARGE_INROOM)
                .putCustomAttribute(ATTR_USER_NAME, StatisticsManager.getUserName())
                .putCustomAttribute(ATTR_USER_ID, StatisticsManager.getUserId())
                .putCustomAttribute(ATTR_ROOM_ID, roomId)
                .putCustomAttribute(ATTR_ROOM_NAME, roomName)
        );
    }

    @Override
    public void logPlayGame(String roomId, String roomName) {
        if (hasNull(roomId, roomName)) {
            return;
        }
        Answers.getInstance().logCustom(new CustomEvent(EVENT_PLAY_GAME)
                .putCustomAttribute(ATTR_USER_NAME, StatisticsManager.getUserName())
                .putCustomAttribute(ATTR_USER_ID, StatisticsManager.getUserId())
                .putCustomAttribute(ATTR_ROOM_ID, roomId)
                .putCustomAttribute(ATTR_ROOM_NAME, roomName)
        );
    }

    @Override
    public void logJoinRoom(String roomId, String roomName) {
        if (hasNull(roomId, roomName)) {
            return;
        }
        Answers.getInstance().logCustom(new CustomEvent(EVENT_JOIN_ROOM)
                .putCustomAttribute(ATTR_USER_NAME, StatisticsManager.getUserName())
                .putCustomAttribute(ATTR_USER_ID, StatisticsManager.getUserId())
                .putCustomAttribute(ATTR_ROOM_ID, roomId)
                .putCustomAttribute(ATTR_ROOM_NAME, roomName)
        );
    }

    @Override
    public void logBannerClick(String bannerName) {
        if (hasNull(bannerName)) {
            return;
        }
        Answers.getInstance().logCustom(new CustomEvent(EVENT_BANNER_CLICK)
                .putCustomAttribute(ATTR_BANNER_NAME, bannerName)
        );
    }

    @Override
    public void logInviteCodeShare(SharePlatform platform) {
        // There is no null check here. getSharePlatformName switches on platform, so a null
        // platform throws NullPointerException before any event is sent.
        Answers.getInstance().logCustom(new CustomEvent(EVENT_INVITE_CODE_SHARE)
                        .putCustomAttribute(ATTR_SHARE_PLATFORM,
                                StatisticsManager.getSharePlatformName(platform))
        );
    }

    @Override
    public void logRecharge(String rechargeChannel, String rechargeCount) {
        // Only the channel is required; rechargeCount may be null and is passed to the attribute
        // as it is.
        if (hasNull(rechargeChannel)) {
            return;
        }
        Answers.getInstance().logCustom(new CustomEvent(EVENT_RECHARGE)
                .putCustomAttribute(ATTR_RECHARGE_CHANNEL, rechargeChannel)
                .putCustomAttribute(ATTR_RECHARGE_COUNT, rechargeCount)
        );
    }

    /**
     * Returns true at the first null argument; an empty argument list gives false. Empty strings
     * count as present.
     */
    private boolean hasNull(String... args) {
        boolean hasNull = false;
        for (String arg : args) {
            if (arg == null) {
                hasNull = true;
                break;
            }
        }
        return hasNull;
    }
}

/*
 * Passes the session user's id and nickname and the device id to the feedback library as a JSON
 * object, and relays the library's unread-message count to EventBus subscribers.
 */
package com.dorrono.clawcrane.utils;

import com.dorrono.clawcrane.bean.User;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.libs.feedbacklib.FeedbackFacade;
import com.dorrono.libs.feedbacklib.FeedbackService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FeedbackHelper {

    public static final String EXTRA_START_FEEDBACK = "feedback_util";
    static final String USER_ID = "userId";
    static final String USER_NAME = "用户名";
    static final String DEVICE_ID = "deviceId";

    /**
     * One event instance is reused for every post, so it carries the latest count; a subscriber
     * reading it later sees that value, not the count at its own post.
     */
    public static final FeedbackHelper.FeedbackUnreadEvent sUnReadFeedbackMessageEvent = new FeedbackHelper.FeedbackUnreadEvent();
    public static FeedbackService.OnUnReadFeedbackCallback sOnUnReadFeedbackCallback = unreadCount -> {
        sUnReadFeedbackMessageEvent.setUnreadCount(unreadCount);
        EventBus.getDefault().post(sUnReadFeedbackMessageEvent);
    };



    public static void openFeedback() {
        FeedbackHelper.attachUserInfo();
    }

    public static void attachUserInfo() {
        User user = MagicSession.getInstance().getUser();
        JSONObject feedbackJson = new JSONObject();
        // Any failure, including a null user from the session or a JSONException, is printed and
        // setAppExtInfo is skipped.
        try {
            feedbackJson.put(FeedbackHelper.USER_ID, user.getId());
            feedbackJson.put(FeedbackHelper.USER_NAME, user.getNickname());
            feedbackJson.put(FeedbackHelper.DEVICE_ID, MagicSession.getInstance().getDeviceId());
            FeedbackFacade.setAppExtInfo(feedbackJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class FeedbackUnreadEvent {
        int unreadCount;

        public int getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }
    }

}

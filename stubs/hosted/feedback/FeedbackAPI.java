/*
 * Plain stand-in for the hosted feedback product that com.dorrono.libs.feedbacklib wraps (an
 * outside service that keeps the user's feedback and the support team's replies). It keeps, in
 * memory, the app key, the extra info attached to the user's feedback and the number of replies
 * the user has not read. Nothing is sent anywhere; the hosted side (the support team's replies)
 * is played by whoever sets the unread count.
 */
package hosted.feedback;

import android.content.Context;

import org.json.JSONObject;

public final class FeedbackAPI {

    private static String appKey;
    private static JSONObject appExtInfo;
    private static volatile int unreadCount;

    private FeedbackAPI() {
    }

    public static void init(Context context, String key, String secret) {
        appKey = key;
    }

    /**
     * Extra info shown to the support team beside the user's feedback.
     */
    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    /**
     * Replies the user has not read yet; 0 before init.
     */
    public static int getUnreadCount() {
        return appKey == null ? 0 : unreadCount;
    }

    /**
     * The hosted side's state: the number of the support team's replies still unread.
     */
    public static void setUnreadCount(int count) {
        unreadCount = count;
    }
}

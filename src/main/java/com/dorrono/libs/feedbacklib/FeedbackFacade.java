package com.dorrono.libs.feedbacklib;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import org.json.JSONObject;

import hosted.feedback.FeedbackAPI;

/**
 * The app's one entry to the hosted feedback product.
 */
public class FeedbackFacade {

    /**
     * Job id of the unread-count service; all of its work runs under this one id.
     */
    private static final int FEEDBACK_JOB_ID = 0x0fee;

    public static void init(Context context, String appKey, String appSecret) {
        FeedbackAPI.init(context.getApplicationContext(), appKey, appSecret);
    }

    public static void setAppExtInfo(JSONObject info) {
        FeedbackAPI.setAppExtInfo(info);
    }

    /**
     * Hands the number of unread replies to the callback, on the calling thread.
     */
    public static void getUnreadCount(FeedbackService.OnUnReadFeedbackCallback callback) {
        callback.x(FeedbackAPI.getUnreadCount());
    }

    /**
     * Queues one unread-count check in the given service.
     */
    public static void enqueueService(Context context, Class<? extends FeedbackService> service, Intent work) {
        JobIntentService.enqueueWork(context, service, FEEDBACK_JOB_ID, work);
    }
}

/*
 * Subclasses supply the notification's icon, texts and tap intent, whether to notify, and an
 * optional callback, and FeedbackFacade.enqueueService queues the work that reaches onHandleWork.
 * The count is read synchronously inside onHandleWork, so the notification and the callback both
 * run on the service's worker thread.
 */
package com.dorrono.libs.feedbacklib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;

/**
 * Checks the unread replies once per queued work: shows a notification when the app wants one and
 * there are unread replies, then hands the count to the app's callback.
 */
public abstract class FeedbackService extends JobIntentService {

    private static final String CHANNEL_ID = "feedback";
    /**
     * A fixed id, so each new notification replaces the one already shown instead of stacking.
     */
    private static final int NOTIFICATION_ID = 0x0fee;

    public interface OnUnReadFeedbackCallback {
        void x(int unreadCount);
    }

    protected abstract int getIconResource();

    protected abstract boolean isShowNotification();

    @NonNull
    protected abstract String getTickerTip();

    @NonNull
    protected abstract String getContentTitle();

    @NonNull
    protected abstract PendingIntent getOpenIntent();

    @Nullable
    protected abstract OnUnReadFeedbackCallback getUnReadCallback();

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        FeedbackFacade.getUnreadCount(unreadCount -> {
            // A count of 0 shows nothing, yet the callback below still receives the 0.
            if (unreadCount > 0 && isShowNotification()) {
                showNotification();
            }
            OnUnReadFeedbackCallback callback = getUnReadCallback();
            if (callback != null) {
                callback.x(unreadCount);
            }
        });
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later require a channel; creating one again with an existing id does
            // not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getContentTitle(), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel removes the notification once the user taps it and getOpenIntent fires.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getIconResource())
                .setTicker(getTickerTip())
                .setContentTitle(getContentTitle())
                .setContentText(getTickerTip())
                .setContentIntent(getOpenIntent())
                .setAutoCancel(true)
                .build());
    }
}

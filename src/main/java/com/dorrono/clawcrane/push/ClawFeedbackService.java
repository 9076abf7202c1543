/*
 * Polls for replies to user feedback on top of FeedbackService. startFeedbackService enqueues this
 * service through FeedbackFacade, using the application context and an empty Intent. Every call to
 * getUnReadCallback schedules the next enqueue two minutes later on a static Handler, and that is
 * what keeps polling going. The other overrides supply the notification icon, texts and tap
 * target, while isShowNotification returns false.
 */
package com.dorrono.clawcrane.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MainActivity;
import com.dorrono.clawcrane.main.me.SettingActivity;
import com.dorrono.clawcrane.utils.FeedbackHelper;
import com.dorrono.libs.feedbacklib.FeedbackFacade;
import com.dorrono.libs.feedbacklib.FeedbackService;

public class ClawFeedbackService extends FeedbackService{
    /**
     * Two minutes in milliseconds: 1000 * 60 * 2 = 120000.
     */
    private static final int POLLING_INTERVAL = 1000 * 60 * 2;
    private static final int POLLING_INTERVAL_DEBUG = 1000 * 10;
    /**
     * The no-argument Handler binds to the Looper of the thread that loads this class, so delayed
     * restarts run on that thread.
     */
    private static final Handler sHandler = new Handler();
    public static void startFeedbackService(Context context){
        // Only the application context is passed on, never the caller's own context (an Activity,
        // for example).
        FeedbackFacade.enqueueService(context.getApplicationContext(), ClawFeedbackService.class, new Intent());
    }

    @Override
    protected int getIconResource() {
        return R.mipmap.ic_launcher;
    }

    @Override
    protected boolean isShowNotification() {
        return false;
    }

    @NonNull
    @Override
    protected String getTickerTip() {
        return "魔力抓娃娃反馈回复";
    }

    @NonNull
    @Override
    protected String getContentTitle() {
        return "你的App收到回复了";
    }

    @NonNull
    @Override
    protected PendingIntent getOpenIntent() {
        Intent intent = new Intent(this, SettingActivity.class);
        // Boolean extra "feedback_util" set to true, for SettingActivity to read.
        intent.putExtra("feedback_util", true);
        Intent upIntent = new Intent(Intent.ACTION_MAIN);
        upIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        upIntent.setClass(this, MainActivity.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The back stack is MainActivity, then SettingActivity, so pressing back from settings
        // lands on the main screen. FLAG_UPDATE_CURRENT with request code 0 replaces the extras of
        // an existing matching PendingIntent.
        return TaskStackBuilder.create(this)
                .addNextIntent(upIntent)
                .addNextIntent(intent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Nullable
    @Override
    protected OnUnReadFeedbackCallback getUnReadCallback() {
        // This is a side effect of a getter: every call queues another start after
        // POLLING_INTERVAL. The returned callback is a static field of FeedbackHelper and may be
        // null.
        sHandler.postDelayed(() -> startFeedbackService(getApplicationContext()), POLLING_INTERVAL);
        return FeedbackHelper.sOnUnReadFeedbackCallback;
    }
}

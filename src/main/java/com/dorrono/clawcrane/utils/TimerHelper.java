/*
 * Counts down whole seconds on a main-looper Handler, reports each new value to a listener, and
 * keeps the remaining time across restarts. restore must run first, since it sets the preferences,
 * key prefix and listener, then resumes from a saved Bundle or from preferences. stopTimer and
 * saveState store the remaining seconds with the current epoch second, so restore can subtract the
 * time that passed meanwhile.
 */
package com.dorrono.clawcrane.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorrono.libs.basiclib.Logger2;

/**
 * 计时器
 */
public class TimerHelper {
    private static final String REMAIN_TIME = "remainTime";
    private static final String LAST_TIME = "lastTime";
    private static final String TIME_RECORD = "timeRecord";
    private static final String TAG = TimerHelper.class.getSimpleName();

    private OnTimeChangeListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private SharedPreferences prefs;

    private String prefix;
    private long remainingSeconds;
    private boolean running;

    /**
     * Decrements before it reports, so startCountdown(3) reports 2 at once, then 1 and 0 a second
     * apart, and stops reposting at 0.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            remainingSeconds -= 1;
            if (listener != null) {
                listener.onTimeChange(remainingSeconds);
            }

            if (remainingSeconds > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void restore(Context context, String prefix, OnTimeChangeListener listener, Bundle savedInstanceState) {
        this.prefs = context.getSharedPreferences(TIME_RECORD, Context.MODE_PRIVATE);
        this.prefix = prefix;
        this.listener = listener;

        long lastTime;
        long remainTime;
        if (savedInstanceState != null) {
            lastTime = savedInstanceState.getLong(this.prefix + "-" + LAST_TIME);
            remainTime = savedInstanceState.getLong(this.prefix + "-" + REMAIN_TIME);
        } else {
            lastTime = prefs.getLong(this.prefix + "-" + LAST_TIME, 0);
            remainTime = prefs.getLong(this.prefix + "-" + REMAIN_TIME, 0);
        }
        long currentTime = System.currentTimeMillis() / 1000;

        // seconds elapsed since the remaining time was saved
        long offset = (currentTime - lastTime);

        // Example: 60 seconds saved at epoch second 1000 and restored at 1025 gives 35, and the
        // countdown resumes. With nothing saved, both values read 0, so right is negative and the
        // timer stays stopped.
        long right = remainTime - offset;

        if (right > 0) {
            startCountdown(right);
        }
    }

    public void startCountdown(long seconds) {
        Logger2.log(TAG, "startTimer");
        // A start while ticking is ignored and keeps the current count; once the count reaches 0,
        // running is still true but a new start goes through.
        if (running && remainingSeconds > 0) {
            //计时器正在运行中,不需要重新计时
            Logger2.log(TAG, "正在计时");
            return;
        }

        remainingSeconds = seconds;
        running = true;
        tickRunnable.run();
    }

    public void stopTimer(boolean hasLeave) {
        // The pending tick is removed first so no listener call comes after stopping; prefs is
        // null until restore has run.
        handler.removeCallbacks(tickRunnable);
        running = false;

        if (hasLeave) {
            if (remainingSeconds > 0) {
                SharedPreferences.Editor editor = prefs.edit();

                editor.putLong(prefix + "-" + REMAIN_TIME, remainingSeconds);
                editor.putLong(prefix + "-" + LAST_TIME, System.currentTimeMillis() / 1000);

                editor.apply();
            }
        }

    }

    public void saveState(Bundle outState) {
        Logger2.log(TAG, "mainActivitySaveInstanceState");
        if (remainingSeconds > 0) {
            outState.putLong(prefix + "-" + REMAIN_TIME, remainingSeconds);
            outState.putLong(prefix + "-" + LAST_TIME, System.currentTimeMillis() / 1000);
        }
    }

    public interface OnTimeChangeListener {
        void onTimeChange(long remainSecond);
    }
}

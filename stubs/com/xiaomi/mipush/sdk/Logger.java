package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Stand-in for the Xiaomi push SDK's log setting: the push stand-in logs through the logger the
 * app sets, else to logcat.
 */
public class Logger {
    private static final String TAG = "MiPush";
    private static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface logger) {
        Logger.logger = logger;
        logger.setTag(TAG);
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        } else {
            Log.d(TAG, content);
        }
    }
}

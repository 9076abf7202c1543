/*
 * Sends messages to logcat through one core method that takes a priority. The other methods are
 * short aliases: log, debug and d all log at DEBUG, i and info at INFO, and e and error at ERROR,
 * while the forms without a tag use the shared tag.
 */
package com.dorrono.libs.basiclib;

import android.util.Log;

/**
 * Logcat wrappers shared by the app and its libraries. Calls without a tag log under {@link #TAG}.
 */
public class Logger2 {
    public static final String TAG = "ClawCrane";
    /**
     * String.valueOf turns a null message into the text null before it reaches Log.println.
     */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        // Appends the throwable's stack trace on a new line after the message, so both go out as a
        // single log entry.
        log(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }
}

package com.dorrono.libs.basiclib;

import android.util.Log;

import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * LogcatHandler<br/> A Handler publishes log records to Android's logcat log. <br/> The most common usage of this
 * handler is to have it as root handler, so messages logged through java.util.logging end up in logcat.
 */
public class LogcatHandler extends Handler {

    /**
     * Calls the constructor and set the new handler as root handler.
     */
    public static void installAsRootHandler() {
        // Removes every existing root handler first, so records are not also printed by the
        // default console handler; calling it twice still leaves one LogcatHandler.
        try {
            Logger rootLogger = LogManager.getLogManager().getLogger("");
            for (Handler handler : Arrays.asList(rootLogger.getHandlers())) {
                rootLogger.removeHandler(handler);
            }
            LogManager.getLogManager().getLogger("").addHandler(new LogcatHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * logs the caller's method name at Level.CONFIG
     */
    public static void logCaller(String logger) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 0 is getStackTrace itself, 1 is logCaller and 2 is its caller, so 3 is the method
        // one level above whoever called logCaller.
        if (trace.length > 4) {
            StackTraceElement caller = trace[3];
            Logger.getLogger(logger).log(Level.CONFIG, "[StackTrace] " + caller.getClassName() + "#" + caller.getMethodName());
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void publish(LogRecord record) {
        if (super.isLoggable(record)) {
            String tag = record.getLoggerName() == null ? "" : record.getLoggerName();
            // Android logcat tags have a length limit; the tail is kept because the class name is
            // usually at the end of a dotted logger name.
            if (tag.length() > 50) {
                // Keep only the last 50 characters of the logger name as tag.
                tag = tag.substring(tag.length() - 50);
            }
            try {
                int level = toAndroidLevel(record.getLevel());
                String message = new SimpleFormatter().formatMessage(record);
                Logger2.log(level, tag, message);
                if (record.getThrown() != null) {
                    Logger2.log(level, tag, Log.getStackTraceString(record.getThrown()));
                }
            } catch (RuntimeException e) {
                Logger2.error("AndroidLoggingHandler", "Error logging message.", e);
            }
        }
    }

    /**
     * Thresholds follow java.util.logging level values: SEVERE 1000, WARNING 900, INFO 800, CONFIG
     * 700. Custom levels fall into the band below them, e.g. 850 maps to INFO.
     */
    static int toAndroidLevel(Level level) {
        int levelValue = level.intValue();
        if (levelValue >= 1000) { // SEVERE
            return Log.ERROR;
        } else if (levelValue >= 900) { // WARNING
            return Log.WARN;
        } else if (levelValue >= 800) { // INFO
            return Log.INFO;
        } else if (levelValue >= 700) { // CONFIG
            return Log.DEBUG;
        } else {
            return Log.VERBOSE;
        }
    }
}

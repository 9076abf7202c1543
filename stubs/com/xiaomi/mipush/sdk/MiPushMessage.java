package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Xiaomi push message, read from the broadcast that delivers it (see
 * PushMessageReceiver). The app calls its getters by their one-letter names.
 */
public class MiPushMessage {
    private final String content;
    private final String alias;
    private final String userAccount;
    private final String topic;
    private final Map<String, String> extra = new HashMap<>();
    private final boolean notified;

    MiPushMessage(Bundle extras) {
        content = extras.getString("content");
        alias = extras.getString("alias");
        userAccount = extras.getString("user_account");
        topic = extras.getString("topic");
        Bundle extraBundle = extras.getBundle("extra");
        if (extraBundle != null) {
            for (String key : extraBundle.keySet()) {
                extra.put(key, extraBundle.getString(key));
            }
        }
        notified = extras.getBoolean("notified");
    }

    /** The content. */
    public String d() {
        return content;
    }

    /** The alias it was sent to. */
    public String e() {
        return alias;
    }

    /** The user account it was sent to. */
    public String f() {
        return userAccount;
    }

    /** The topic it was sent to. */
    public String g() {
        return topic;
    }

    /** Its extra values; never null. */
    public Map<String, String> o() {
        return extra;
    }

    /** True when it came as a notification. */
    boolean isNotified() {
        return notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", alias=" + alias + ", userAccount=" + userAccount
                + ", topic=" + topic + ", extra=" + extra + ", notified=" + notified + "}";
    }
}

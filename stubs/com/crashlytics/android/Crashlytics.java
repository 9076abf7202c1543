package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics crash reporter kit. There is no crash-report service here: it keeps
 * the user that reports would be tagged with.
 */
public class Crashlytics extends Kit {
    private static String userIdentifier;
    private static String userName;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserName(String name) {
        userName = name;
    }
}

package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Crashlytics Answers. There is no statistics service here: each event goes to the log
 * (tag "Answers") as its name and attributes.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}

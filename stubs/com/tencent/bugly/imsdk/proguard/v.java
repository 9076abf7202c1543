package com.tencent.bugly.imsdk.proguard;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Bugly crash reporter's worker (name kept as proguard.x calls it): runs tasks
 * one at a time on a background thread.
 */
public final class v {
    private static final v INSTANCE = new v();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static v a() {
        return INSTANCE;
    }

    public void a(Runnable task) {
        executor.execute(task);
    }
}

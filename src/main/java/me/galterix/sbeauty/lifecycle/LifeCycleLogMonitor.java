/*
 * Logs every lifecycle callback at debug level under a caller-chosen tag, adding the instance's
 * hashCode so monitors that share a tag can be told apart. monitor obtains the LifeCycle of an
 * activity or fragment and adds a new monitor as a strong listener, which replays the current
 * state at once.
 */
package me.galterix.sbeauty.lifecycle;

import android.util.Log;

/**
 * Log life cycle call back log for debugging.
 */
public class LifeCycleLogMonitor implements FragmentLifeCycleListener {
    private final String tag;

    public static void monitor(Object object, String tag){
        LifeCycle lifeCycle = LifeCycleFactory.get(object);
        lifeCycle.addListener(create(tag));
    }

    public static LifeCycleLogMonitor create(String tag){
        return new LifeCycleLogMonitor(tag);
    }
    protected LifeCycleLogMonitor(String tag){
        this.tag = tag;
        // The onCreate entry is written when the monitor is constructed, not by any lifecycle
        // callback.
        Log.d(this.tag, "onCreate " + this.hashCode());
    }

    @Override
    public void onViewCreated() {
        Log.d(this.tag, "onViewCreated " + this.hashCode());
    }

    @Override
    public void onStart() {
        Log.d(this.tag, "onStart " + this.hashCode());
    }

    @Override
    public void onResume() {
        Log.d(this.tag, "onResume " + this.hashCode());
    }

    @Override
    public void onPause() {
        Log.d(this.tag, "onPause " + this.hashCode());
    }

    @Override
    public void onStop() {
        Log.d(this.tag, "onStop " + this.hashCode());
    }

    @Override
    public void onViewDestroyed() {
        Log.d(this.tag, "onViewDestroyed " + this.hashCode());
    }

    @Override
    public void onDestroy() {
        Log.d(this.tag, "onDestroy " + this.hashCode());
    }
}

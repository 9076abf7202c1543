package me.galterix.sbeauty.lifecycle;

/**
 * Start, stop and destroy of an activity or fragment.
 */
public interface LifeCycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}

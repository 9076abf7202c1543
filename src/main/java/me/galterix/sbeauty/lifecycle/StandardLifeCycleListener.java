package me.galterix.sbeauty.lifecycle;

/**
 * Adds resume and pause.
 */
public interface StandardLifeCycleListener extends LifeCycleListener {
    void onResume();

    void onPause();
}

package me.galterix.sbeauty.lifecycle;

/**
 * The lifecycle of one activity or fragment. A listener added late is first told the current
 * state.
 */
public interface LifeCycle {
    void addListener(LifeCycleListener lifeCycleListener);

    /**
     * The listener is held weakly, so it is dropped once nothing else holds it.
     */
    void addWeakListener(LifeCycleListener lifeCycleListener);
}

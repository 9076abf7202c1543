/*
 * Records lifecycle state in four flags that each callback sets or clears; the final is methods
 * expose them to ActivityFragmentLifeCycle and LifeCycleModule. Every callback is @CallSuper
 * because subclasses rely on these flags.
 */
package me.galterix.sbeauty.lifecycle;

import android.support.annotation.CallSuper;

/**
 * Simple lifecycle listener, just for inheritance.
 */

public class SimpleLifeCycleListener implements FragmentLifeCycleListener {
    private boolean isViewCreated;
    private boolean isResumed;
    private boolean isStarted;
    /**
     * All flags start false; this one is set once by onDestroy and never cleared again.
     */
    private boolean isDestroyed;

    @CallSuper
    @Override
    public void onViewCreated() {
        isViewCreated = true;
    }

    @CallSuper
    @Override
    public void onStart() {
        isStarted = true;
    }

    @CallSuper
    @Override
    public void onResume() {
        isResumed = true;
    }

    @CallSuper
    @Override
    public void onPause() {
        // Pausing clears only isResumed; isStarted stays true until onStop.
        isResumed = false;
    }

    @CallSuper
    @Override
    public void onStop() {
        isStarted = false;
    }

    @CallSuper
    @Override
    public void onViewDestroyed() {
        isViewCreated = false;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        isDestroyed = true;
    }

    public final boolean isViewCreated() {
        return isViewCreated;
    }

    public final boolean isResumed() {
        return isResumed;
    }

    public final boolean isStarted() {
        return isStarted;
    }

    public final boolean isDestroyed() {
        return isDestroyed;
    }
}

/*
 * Fans host lifecycle events out to registered listeners and remembers the current state, so a
 * listener added late catches up. Each onX method first calls super to update the flags inherited
 * from SimpleLifeCycleListener, then forwards the event to every listener in both the weak and the
 * strong set. Events that only some listener types receive are cast to FragmentLifeCycleListener
 * or StandardLifeCycleListener. addListener and addWeakListener store the listener and at once
 * replay the state reached so far through triggerListener.
 */
package me.galterix.sbeauty.lifecycle;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import me.galterix.sbeauty.utils.Util;

class ActivityFragmentLifeCycle extends SimpleLifeCycleListener implements LifeCycle {
    /**
     * Backed by a WeakHashMap, so a listener referenced only here can be garbage collected and
     * then stops receiving events. The strong set keeps its listeners until onDestroy clears it.
     */
    private final Set<LifeCycleListener> weakLifeCycleListeners = Collections.newSetFromMap(new WeakHashMap<LifeCycleListener, Boolean>());
    private final Set<LifeCycleListener> strongLifeCycleListeners = new HashSet<>();

    @Override
    public void addListener(LifeCycleListener lifeCycleListener) {
        strongLifeCycleListeners.add(lifeCycleListener);
        triggerListener(lifeCycleListener);
    }

    @Override
    public void addWeakListener(LifeCycleListener lifeCycleListener) {
        weakLifeCycleListeners.add(lifeCycleListener);
        triggerListener(lifeCycleListener);
    }

    /**
     * Replays state in the order the host reached it: view created, then started, then resumed.
     * For example, a fragment listener added while the host is resumed gets onViewCreated, onStart
     * and onResume. A listener added after destruction gets only onDestroy and no other callback.
     */
    private void triggerListener(LifeCycleListener lifeCycleListener){
        if(isDestroyed()){
            lifeCycleListener.onDestroy();
        } else {
            if(lifeCycleListener instanceof FragmentLifeCycleListener) {
                if (isViewCreated()) {
                    ((FragmentLifeCycleListener) lifeCycleListener).onViewCreated();
                }
            }
            if(isStarted()) {
                lifeCycleListener.onStart();
            }
            if(lifeCycleListener instanceof StandardLifeCycleListener) {
                if (isResumed()) {
                    ((StandardLifeCycleListener) lifeCycleListener).onResume();
                }
            }
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners)) {
            if(lifeCycleListener instanceof FragmentLifeCycleListener) {
                ((FragmentLifeCycleListener) lifeCycleListener).onViewCreated();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners)) {
            lifeCycleListener.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners)) {
            if(lifeCycleListener instanceof StandardLifeCycleListener) {
                ((StandardLifeCycleListener) lifeCycleListener).onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners)) {
            if(lifeCycleListener instanceof StandardLifeCycleListener) {
                ((StandardLifeCycleListener) lifeCycleListener).onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners)) {
            lifeCycleListener.onStop();
        }
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners)) {
            if(lifeCycleListener instanceof FragmentLifeCycleListener) {
                ((FragmentLifeCycleListener) lifeCycleListener).onViewDestroyed();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Calling super first sets the destroyed flag, so any listener added from here on goes
        // straight to onDestroy in triggerListener.
        super.onDestroy();
        for (LifeCycleListener lifeCycleListener : Util.concat(weakLifeCycleListeners, strongLifeCycleListeners)) {
            lifeCycleListener.onDestroy();
        }
        // Only the strong set is emptied; weak listeners stay registered until they are collected.
        strongLifeCycleListeners.clear();
    }
}

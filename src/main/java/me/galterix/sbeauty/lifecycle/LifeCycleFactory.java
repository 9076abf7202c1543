/*
 * Hands out one LifeCycle per FragmentManager by attaching a headless LifeCycleFragment under a
 * fixed tag and returning that fragment's LifeCycle. An activity uses its support manager and a
 * fragment uses its child manager, so each host gets its own instance. A newly created fragment is
 * parked in a static pending map and committed immediately. A message posted to the main-thread
 * handler later drops that map entry.
 */
package me.galterix.sbeauty.lifecycle;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import me.galterix.sbeauty.utils.Util;

/**
 * Create a LifeCycle in an Activity or Fragment.
 */

public class LifeCycleFactory {
    public static final String TAG = "LifeCycleFactory";
    /**
     * The canonical class name is the tag used to find the lifecycle fragment; LifeCycleModule
     * looks it up with the same tag.
     */
    public static final String FRAGMENT_TAG = LifeCycleFactory.class.getCanonicalName();
    private static final int ID_REMOVE_FRAGMENT_MANAGER = 1;
    private static final Map<FragmentManager, LifeCycleFragment> pendingLifeCycleFragments = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            boolean handled = true;
            FragmentManager fm = null;
            Object removed = null;
            switch (message.what) {
                case ID_REMOVE_FRAGMENT_MANAGER:
                    fm = (FragmentManager) message.obj;
                    removed = pendingLifeCycleFragments.remove(fm);
                    break;
                default:
                    handled = false;
                    break;
            }
            // A warning is logged only when the message was recognized but the manager had no
            // pending entry, and only if WARN logging is enabled for this tag.
            if (handled && removed == null && Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Failed to remove expected request manager fragment, manager: " + fm);
            }
            return handled;
        }
    });

    private LifeCycleFactory() {
        throw new RuntimeException("This factory should be non-instanced");
    }

    public static IllegalArgumentException exception(){
        return new IllegalArgumentException("object must be either FragmentActivity or Fragment");
    }

    @MainThread
    public static LifeCycle get(@NonNull Object object) {
        if (object instanceof FragmentActivity) {
            return get((FragmentActivity) object);
        } else if (object instanceof Fragment) {
            return get((Fragment) object);
        } else {
            throw exception();
        }
    }

    @MainThread
    public static LifeCycle get(@NonNull FragmentActivity activity) {
        Util.assertNotDestroyed(activity);
        return getLifeCycle(activity.getSupportFragmentManager());
    }

    @MainThread
    public static LifeCycle get(@NonNull Fragment fragment) {
        Util.assertFragmentAttached(fragment);
        return getLifeCycle(fragment.getChildFragmentManager());
    }

    private static LifeCycle getLifeCycle(FragmentManager fm) {
        LifeCycleFragment current = getLifeCycleFragment(fm);
        return current.getLifeCycle();
    }

    @SuppressLint("CommitTransaction")
    private static LifeCycleFragment getLifeCycleFragment(FragmentManager fm) {
        // Lookup order: a fragment already in the manager, then one still pending for it, and only
        // then a new one.
        LifeCycleFragment current = (LifeCycleFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (current == null) {
            current = pendingLifeCycleFragments.get(fm);
            if (current == null) {
                current = new LifeCycleFragment();
                // Registered as pending before the commit, so a second request for the same
                // manager that arrives before the tag lookup can see the fragment gets this
                // instance instead of adding another.
                pendingLifeCycleFragments.put(fm, current);
                fm.beginTransaction().add(current, FRAGMENT_TAG).commitNowAllowingStateLoss();
                // Queued after the commit, so the removal runs on a later main-looper pass; from
                // then on findFragmentByTag is the only lookup.
                handler.obtainMessage(ID_REMOVE_FRAGMENT_MANAGER, fm).sendToTarget();
            }
        }
        return current;
    }
}

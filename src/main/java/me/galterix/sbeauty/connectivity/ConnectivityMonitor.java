/*
 * Passes network changes from one ConnectivityObserver on to every listener registered for a host.
 * The observer is built in onCreate, registered in onStart and unregistered in onStop, so
 * listeners hear changes only between start and stop, and onDestroy drops them all.
 */
package me.galterix.sbeauty.connectivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import java.util.LinkedHashSet;
import java.util.Set;

import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;
import me.galterix.sbeauty.utils.ConnectivityListener;
import me.galterix.sbeauty.utils.ConnectivityObserver;
import me.galterix.sbeauty.utils.Util;

/**
 * Per-screen module that tells its listeners of connectivity changes while the screen is started.
 */
public class ConnectivityMonitor extends LifeCycleModule implements ConnectivityListener {

    /**
     * An insertion-ordered set: listeners are called in the order they were added, and adding the
     * same listener twice keeps one entry.
     */
    private final Set<ConnectivityListener> listeners = new LinkedHashSet<>();
    private ConnectivityObserver observer;

    protected ConnectivityMonitor(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Adds the listener to the host's monitor; returns whether the network is connected now.
     */
    public static boolean monitor(Object host, ConnectivityListener listener) {
        ConnectivityMonitor monitor = ModuleLoader.get(host, ConnectivityMonitor.class);
        monitor.listeners.add(listener);
        return Util.isConnected(monitor.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        observer = new ConnectivityObserver(getApplicationContext(), this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on onCreate having run first, because the observer is only built there.
        observer.register();
    }

    @Override
    public void onStop() {
        super.onStop();
        observer.unregister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listeners.clear();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Dispatch goes through Util.getSnapshot of the set rather than through the live set
        // itself.
        for (ConnectivityListener listener : Util.getSnapshot(listeners)) {
            listener.onConnectivityChanged(isConnected);
        }
    }
}

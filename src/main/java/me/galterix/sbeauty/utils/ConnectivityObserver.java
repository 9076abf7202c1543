/*
 * Tracks network connectivity and tells the listener only when the connected flag flips. register
 * records the current state and registers a receiver for CONNECTIVITY_ACTION. Each broadcast
 * rereads the state through Util and compares it with the stored value. The isRegistered flag
 * makes repeat register and unregister calls do nothing, and a null context turns both into
 * no-ops.
 */
package me.galterix.sbeauty.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ConnectivityObserver {

    private final Context context;

    private final BroadcastReceiver connectivityReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean oldIsConnected = isConnected;
                    // Any broadcast that arrives right after registration reaches the listener
                    // only if the state differs from the value recorded in register.
                    isConnected = Util.isConnected(context);
                    if (oldIsConnected != isConnected) {
                        listener.onConnectivityChanged(isConnected);
                    }
                }
            };
    private final ConnectivityListener listener;
    private boolean isRegistered;
    private boolean isConnected;

    public ConnectivityObserver(
            Context context, ConnectivityListener listener) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.listener = listener;
    }

    public void register() {
        if (!isRegistered && context != null) {
            // Calls the public method and stores its result in the field of the same name, giving
            // later broadcasts a baseline.
            isConnected = isConnected();
            context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isRegistered = true;
        }
    }

    public void unregister() {
        if (isRegistered && context != null) {
            context.unregisterReceiver(connectivityReceiver);
            isRegistered = false;
        }
    }

    public boolean isConnected() {
        return Util.isConnected(context);
    }

}

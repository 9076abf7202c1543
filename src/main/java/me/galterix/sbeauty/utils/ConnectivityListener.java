package me.galterix.sbeauty.utils;

/**
 * Told by {@link ConnectivityObserver} when the network connection comes or goes.
 */
public interface ConnectivityListener {
    void onConnectivityChanged(boolean isConnected);
}

package me.galterix.sbeauty.utils;

/**
 * Told when the system's auto-rotate setting changes.
 */
public interface AccelerometerSettingListener {
    void onAccelerometerSettingChanged(boolean isAutoRotated);
}

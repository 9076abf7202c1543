package com.dorrono.lib.view;

/**
 * Hears the video view's controls appear and disappear, and their lock.
 */
public interface OnControlViewListener {

    void onVisibilityChange(boolean visible);

    void onLockStateChange(boolean locked);
}

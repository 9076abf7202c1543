/*
 * Watches the system auto-rotate setting and tells the listener only when its value flips.
 * register records the current value and subscribes a ContentObserver to the
 * accelerometer-rotation setting URI. Each notification rereads the setting through Util and
 * compares it with the stored value. Notifications arrive on the main looper. The isRegistered
 * flag makes repeat register and unregister calls do nothing, and a null context turns both into
 * no-ops.
 */
package me.galterix.sbeauty.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class AccelerometerSettingObserver {

    private final Context context;

    private final ContentObserver settingObserver =
            new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    // Comparing with the stored value keeps repeated notifications carrying the
                    // same value from reaching the listener.
                    boolean oldIsAutoRotated = isAutoRotated;
                    isAutoRotated = Util.isScreenAutoRotated(context);
                    if (oldIsAutoRotated != isAutoRotated) {
                        listener.onAccelerometerSettingChanged(isAutoRotated);
                    }
                }
            };
    private final AccelerometerSettingListener listener;
    private boolean isRegistered;
    private boolean isAutoRotated;

    public AccelerometerSettingObserver(
            Context context, AccelerometerSettingListener listener) {
        // Only the application context is kept. A null context stays null, which disables register
        // and unregister.
        this.context = context != null ? context.getApplicationContext() : null;
        this.listener = listener;
    }

    public void register() {
        if (!isRegistered && context != null) {
            // The value is recorded before subscribing, so the first notification is compared
            // against the state at registration time.
            isAutoRotated = isScreenAutoRotated();
            Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
            context.getContentResolver().registerContentObserver(uri, true, settingObserver);
            isRegistered = true;
        }
    }

    public void unregister() {
        if (isRegistered && context != null) {
            context.getContentResolver().unregisterContentObserver(settingObserver);
            isRegistered = false;
        }
    }

    public boolean isScreenAutoRotated() {
        return Util.isScreenAutoRotated(context);
    }

}

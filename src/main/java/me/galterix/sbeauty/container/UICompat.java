/*
 * Groups callback interfaces matching the activity and fragment methods that BaseActivity and
 * BaseFragment pass on. Other code can then depend on one narrow callback at a time, and the class
 * itself only serves as a namespace.
 */
package me.galterix.sbeauty.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

/**
 * Callback interfaces wrapping activity and fragment methods.
 */
public class UICompat {
    // Private constructor to disable instantiation of UICompat
    private UICompat() {

    }

    /**
     * Interface to wrap the call to onSaveInstanceState in activities or fragments.
     */
    public interface OnSaveInstanceStateCallback {
        /**
         * Implementations add their own keys to outState. BaseActivity puts its keys into the same
         * bundle with the ":sbeauty:" prefix, so other keys should avoid that prefix or they will
         * overwrite its values.
         */
        void onSaveInstanceState(Bundle outState);
    }

    /**
     * Interface to wrap the call to onRestoreInstanceState in activities or fragments.
     */
    public interface OnRestoreInstanceStateCallback {
        /**
         * savedInstanceState is null when there is no saved state, as on first creation, so
         * implementations must check it before reading.
         */
        void onRestoreInstanceState(@Nullable Bundle savedInstanceState);
    }

    /**
     * Interface to wrap the call to onConfigurationChanged in activities or fragments.
     */
    public interface OnConfigurationChangedCallback {
        /**
         * Both containers deliver the new configuration only after their superclass handler has
         * run.
         */
        void onConfigurationChanged(Configuration newConfig);
    }

    // Equivalent to ActivityCompat.OnRequestPermissionsResultCallback
    public interface OnRequestPermissionsResultCallback extends ActivityCompat.OnRequestPermissionsResultCallback {
    }

    // Equivalent to onActivityResult in activities and fragments
    public interface OnRequestActivityResultCallback {
        /**
         * When the call comes from BaseActivity, requestCode always has zero in its upper 16 bits.
         * BaseFragment passes on whatever code the framework delivers to the fragment.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    // Equivalent to startActivity* methods in activities and fragments
    public interface StartActivityCallback {
        // Replace startActivity
        void startActivity(Intent intent);
        // Replace startActivity(Intent, Bundle)
        void startActivity(Intent intent, Bundle options);
        // Replace startActivityForResult
        void startActivityForResult(Intent intent, int requestCode);
        // Replace startActivityForResult(Intent, int, Bundle)
        void startActivityForResult(Intent intent, int requestCode, Bundle options);
        // Replace requestPermissions
        void requestPermissions(String[] permissions, int requestCode);
    }
}

/*
 * Shows the splash layout for a fixed delay, then asks StartupModule to finish startup. The delay
 * is the SPLASH_TIME argument or 1000 ms, and onDestroy cancels the pending callback so it cannot
 * fire after teardown.
 */
package com.dorrono.clawcrane.startup;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.dorrono.clawcrane.R;

public class SplashFragment extends StartupFragment {
    public static final String TAG = SplashFragment.class.getSimpleName();
    public static final String SPLASH_TIME = "splash_time";

    public static final int DEFAULT_SPLASH_TIME = 1000;
    private Handler handler;
    private int splashTime = DEFAULT_SPLASH_TIME;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_splash);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // StartupModule passes 500 here when a completed startup is restored from saved state;
            // with no argument the 1000 ms default stays.
            splashTime = bundle.getInt(SPLASH_TIME, DEFAULT_SPLASH_TIME);
        }

        handler = new Handler();
        handler.postDelayed(() -> {
            if (getActivity() != null) {
                StartupModule.get(getActivity())
                    .splashFinish();
            }
        }, splashTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}

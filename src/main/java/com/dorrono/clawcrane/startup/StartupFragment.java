/*
 * Base for startup screens: enters immersive mode while resumed and leaves it on pause, through
 * the inherited ui helper.
 */
package com.dorrono.clawcrane.startup;

import me.galterix.sbeauty.container.BaseFragment;

public abstract class StartupFragment extends BaseFragment {
    @Override
    public void onResume() {
        super.onResume();
        ui.enterImmersiveMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        ui.exitImmersiveMode();
    }
}

/*
 * Assigns the success-tip holder's FixViewFlipper by id, failing if the view is missing or of
 * another type. unbind sets it to null and throws on a second call, after which the holder's
 * startFlipping and stopFlipping return early.
 */
package com.dorrono.clawcrane.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.view.FixViewFlipper;

public class HomeSuccessTipViewHolder_ViewBinding implements Unbinder {
    private HomeSuccessTipViewHolder target;

    @UiThread
    public HomeSuccessTipViewHolder_ViewBinding(HomeSuccessTipViewHolder target, View source) {
        this.target = target;
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.item_home_success_viewFlipper, "field 'viewFlipper'", FixViewFlipper.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HomeSuccessTipViewHolder target = this.target;
        // target is null only after an earlier unbind, so a repeated call is rejected here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewFlipper = null;
    }
}

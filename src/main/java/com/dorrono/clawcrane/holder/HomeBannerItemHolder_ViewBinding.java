/*
 * Connects HomeBannerItemHolder's cover ImageView to its field and routes taps on it to coverClick
 * through a debouncing listener. unbind undoes both and may run only once.
 */
package com.dorrono.clawcrane.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class HomeBannerItemHolder_ViewBinding implements Unbinder {
    private HomeBannerItemHolder target;
    private View coverClickView;

    @UiThread
    public HomeBannerItemHolder_ViewBinding(final HomeBannerItemHolder target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent from source, and the message names both the
        // field and the method that depend on it.
        View coverView = Utils.findRequiredView(source, R.id.item_home_banner_list_cover, "field 'coverView' and method 'coverClick'");
        target.coverView = Utils.castView(coverView, R.id.item_home_banner_list_cover, "field 'coverView'", ImageView.class);
        coverClickView = coverView;
        // DebouncingOnClickListener filters rapid repeated taps, so coverClick is not fired
        // several times by one quick burst.
        coverView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.coverClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        HomeBannerItemHolder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coverView = null;

        // Removing the listener drops its reference to the holder, so the view no longer keeps the
        // holder reachable.
        coverClickView.setOnClickListener(null);
        coverClickView = null;
    }
}

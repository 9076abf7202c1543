/*
 * Looks up the banner holder's layout and BannerView by id and assigns them to its fields. unbind
 * sets both to null and throws if it is called a second time.
 */
package com.dorrono.clawcrane.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;
import com.dorrono.libs.banner.BannerView;

public class HomeBannerViewHolder_ViewBinding implements Unbinder {
    private HomeBannerViewHolder target;

    @UiThread
    public HomeBannerViewHolder_ViewBinding(HomeBannerViewHolder target, View source) {
        this.target = target;
        target.layout = Utils.findRequiredView(source, R.id.item_home_banner_layout, "field 'layout'");
        // Fails at once if the view is missing or is not a BannerView, rather than failing later
        // on first use.
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.item_home_banner, "field 'bannerView'", BannerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HomeBannerViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.bannerView = null;
    }
}

/*
 * Binds RoomCardViewHolder's four views by id, checking each one's type, and attaches a debouncing
 * click listener to the card layout that calls coverClick. The layout view is kept only here, not
 * in the holder, so that unbind can detach the listener. unbind sets the fields to null, removes
 * the listener and throws if it is called twice.
 */
package com.dorrono.clawcrane.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class RoomCardViewHolder_ViewBinding implements Unbinder {
    private RoomCardViewHolder target;
    private View coverClickView;

    @UiThread
    public RoomCardViewHolder_ViewBinding(final RoomCardViewHolder target, View source) {
        this.target = target;
        target.coverImageView = Utils.findRequiredViewAsType(source, R.id.item_home_list_card_cover, "field 'coverImageView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.item_home_list_card_name, "field 'nameView'", TextView.class);
        target.priceView = Utils.findRequiredViewAsType(source, R.id.item_home_list_card_price, "field 'priceView'", TextView.class);
        target.roomStateView = Utils.findRequiredViewAsType(source, R.id.item_home_list_card_state, "field 'roomStateView'", TextView.class);
        View view;
        // Taps anywhere on the card layout, not only on the cover image, reach coverClick; the
        // call throws if the layout id is missing.
        view = Utils.findRequiredView(source, R.id.item_home_list_card_layout, "method 'coverClick'");
        coverClickView = view;
        // Debouncing filters rapid repeated taps, so a quick double tap on a card does not report
        // the room twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.coverClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RoomCardViewHolder target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coverImageView = null;
        target.nameView = null;
        target.priceView = null;
        target.roomStateView = null;

        // Removing the listener drops the anonymous class's reference to the holder before the
        // view reference is cleared.
        coverClickView.setOnClickListener(null);
        coverClickView = null;
    }
}

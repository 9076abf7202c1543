/*
 * Binds UserCoinViewHolder to the logged-in coin row: the coin TextView goes into userCoinText,
 * and the charge button gets a debounced click listener that calls charge on the holder.
 */
package com.dorrono.clawcrane.room.detail2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class RoomDetailAdapter2$UserCoinViewHolder_ViewBinding implements Unbinder {
  private RoomDetailAdapter2.UserCoinViewHolder target;

  private View chargeView;

  @UiThread
  public RoomDetailAdapter2$UserCoinViewHolder_ViewBinding(final RoomDetailAdapter2.UserCoinViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.userCoinText = Utils.findRequiredViewAsType(source, R.id.item_room_detail_logined_coin, "field 'userCoinText'", TextView.class);
    // The charge button has no holder field, so chargeView is its only reference, and unbind uses
    // it to remove the listener.
    view = Utils.findRequiredView(source, R.id.item_room_detail_logined_to_charge, "method 'charge'");
    chargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.charge();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailAdapter2.UserCoinViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder has just this one view field; the button is cleaned up through chargeView below.
    target.userCoinText = null;

    chargeView.setOnClickListener(null);
    chargeView = null;
  }
}

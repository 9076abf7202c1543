/*
 * Binds the start-option row's two TextViews, the start label and the per-play coin price, into
 * StartOptionViewHolder, and nulls them once on unbind.
 */
package com.dorrono.clawcrane.room.detail2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class RoomDetailAdapter2$StartOptionViewHolder_ViewBinding implements Unbinder {
  private RoomDetailAdapter2.StartOptionViewHolder target;

  @UiThread
  public RoomDetailAdapter2$StartOptionViewHolder_ViewBinding(RoomDetailAdapter2.StartOptionViewHolder target,
      View source) {
    this.target = target;

    // No click listener is attached here; StartOptionViewHolder sets one on the whole item view in
    // its own constructor.
    target.startTextView = Utils.findRequiredViewAsType(source, R.id.item_room_detail_start_text, "field 'startTextView'", TextView.class);
    target.coinTextView = Utils.findRequiredViewAsType(source, R.id.item_room_detail_start_coin_per, "field 'coinTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailAdapter2.StartOptionViewHolder target = this.target;
    // A repeated unbind throws rather than silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTextView = null;
    target.coinTextView = null;
  }
}

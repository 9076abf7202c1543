/*
 * Fills RoomDescriptionViewHolder.descriptionLayout from the item view so bindDescription can add
 * child views to it, and clears the field again on unbind.
 */
package com.dorrono.clawcrane.room.detail2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class RoomDetailAdapter2$RoomDescriptionViewHolder_ViewBinding implements Unbinder {
  private RoomDetailAdapter2.RoomDescriptionViewHolder target;

  @UiThread
  public RoomDetailAdapter2$RoomDescriptionViewHolder_ViewBinding(RoomDetailAdapter2.RoomDescriptionViewHolder target,
      View source) {
    this.target = target;

    target.descriptionLayout = Utils.findRequiredViewAsType(source, R.id.item_room_detail_description_layout, "field 'descriptionLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailAdapter2.RoomDescriptionViewHolder target = this.target;
    // target doubles as the bound flag: unbind nulls it first, so any later call throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionLayout = null;
  }
}

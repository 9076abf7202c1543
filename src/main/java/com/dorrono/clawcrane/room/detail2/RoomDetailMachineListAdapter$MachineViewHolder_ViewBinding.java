/*
 * Fills the machine holder's cover image, cover layout, state text and selection background fields
 * from the item view; each lookup is required, so a missing id fails immediately. No click
 * listeners are attached here. unbind() sets the four fields to null and throws
 * IllegalStateException if the bindings were already cleared.
 */
package com.dorrono.clawcrane.room.detail2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class RoomDetailMachineListAdapter$MachineViewHolder_ViewBinding implements Unbinder {
  private RoomDetailMachineListAdapter.MachineViewHolder target;

  @UiThread
  public RoomDetailMachineListAdapter$MachineViewHolder_ViewBinding(
      RoomDetailMachineListAdapter.MachineViewHolder target, View source) {
    // The target is kept only so unbind can reach and clear its fields.
    this.target = target;

    target.coverView = Utils.findRequiredViewAsType(source, R.id.item_room_detail_machine_list_item_cover, "field 'coverView'", ImageView.class);
    target.coverViewLayout = Utils.findRequiredView(source, R.id.item_room_detail_machine_list_item_cover_layout, "field 'coverViewLayout'");
    target.stateView = Utils.findRequiredViewAsType(source, R.id.item_room_detail_machine_list_item_state, "field 'stateView'", TextView.class);
    target.selectBgView = Utils.findRequiredView(source, R.id.item_room_detail_machine_list_item_cover_select_bg, "field 'selectBgView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailMachineListAdapter.MachineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverView = null;
    target.coverViewLayout = null;
    target.stateView = null;
    target.selectBgView = null;
  }
}

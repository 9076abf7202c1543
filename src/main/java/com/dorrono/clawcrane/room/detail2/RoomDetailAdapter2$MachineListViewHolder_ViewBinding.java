/*
 * Finds the machine list and the idle-count text inside a MachineListViewHolder's item view and
 * assigns them to the holder's fields; unbind reverses this once, nulling both fields and the
 * stored target.
 */
package com.dorrono.clawcrane.room.detail2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class RoomDetailAdapter2$MachineListViewHolder_ViewBinding implements Unbinder {
  private RoomDetailAdapter2.MachineListViewHolder target;

  @UiThread
  public RoomDetailAdapter2$MachineListViewHolder_ViewBinding(RoomDetailAdapter2.MachineListViewHolder target,
      View source) {
    this.target = target;

    // Both lookups are required: a missing id or a view of the wrong type fails here, and the
    // quoted field name appears in the error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.item_room_detail_machine_list, "field 'recyclerView'", RecyclerView.class);
    target.emptyMachineCountView = Utils.findRequiredViewAsType(source, R.id.item_room_detail_machine_list_count, "field 'emptyMachineCountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailAdapter2.MachineListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyMachineCountView = null;
  }
}

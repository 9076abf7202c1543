/*
 * Connects a LastSuccessVideoViewHolder to its inflated item view: the constructor finds the video
 * grid list by id and stores it in the holder, and unbind clears that reference so the holder no
 * longer points at the view.
 */
package com.dorrono.clawcrane.room.detail2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class RoomDetailAdapter2$LastSuccessVideoViewHolder_ViewBinding implements Unbinder {
  private RoomDetailAdapter2.LastSuccessVideoViewHolder target;

  @UiThread
  public RoomDetailAdapter2$LastSuccessVideoViewHolder_ViewBinding(RoomDetailAdapter2.LastSuccessVideoViewHolder target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.item_room_detail_last_success_video_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailAdapter2.LastSuccessVideoViewHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

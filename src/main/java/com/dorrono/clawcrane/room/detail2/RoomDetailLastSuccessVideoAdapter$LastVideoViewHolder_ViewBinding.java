/*
 * Fills the holder's layout, avatar, name and play-button fields from the item view, and sends
 * debounced avatar taps to itemClick. The avatar view is looked up once, cast to CircleImageView
 * for the field, and kept for its click listener. Every lookup is required, so a missing id fails
 * at bind time. unbind() clears the fields and the listener, and it throws if called a second
 * time.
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
import com.dorrono.libs.views.CircleImageView;

public class RoomDetailLastSuccessVideoAdapter$LastVideoViewHolder_ViewBinding implements Unbinder {
  private RoomDetailLastSuccessVideoAdapter.LastVideoViewHolder target;

  /**
   * The same view as avatarView, held separately so unbind can still detach the listener after the
   * target's field is set to null.
   */
  private View avatarClickView;

  @UiThread
  public RoomDetailLastSuccessVideoAdapter$LastVideoViewHolder_ViewBinding(
      final RoomDetailLastSuccessVideoAdapter.LastVideoViewHolder target, View source) {
    this.target = target;

    View view;
    target.circleLayout = Utils.findRequiredView(source, R.id.item_item_room_detail_last_success_video_layout, "field 'circleLayout'");
    view = Utils.findRequiredView(source, R.id.item_room_detail_last_success_video_avatar, "field 'avatarView' and method 'itemClick'");
    target.avatarView = Utils.castView(view, R.id.item_room_detail_last_success_video_avatar, "field 'avatarView'", CircleImageView.class);
    avatarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick();
      }
    });
    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_room_detail_last_success_video_name, "field 'nameView'", TextView.class);
    target.videoPlayBtn = Utils.findRequiredView(source, R.id.item_room_detail_last_success_video_play, "field 'videoPlayBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailLastSuccessVideoAdapter.LastVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circleLayout = null;
    target.avatarView = null;
    target.nameView = null;
    target.videoPlayBtn = null;

    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
  }
}

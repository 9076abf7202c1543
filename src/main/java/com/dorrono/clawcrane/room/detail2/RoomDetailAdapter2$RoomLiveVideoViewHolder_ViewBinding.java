/*
 * Wires a RoomLiveVideoViewHolder to its live-video item view: the constructor resolves each
 * required child by id into the holder's fields and attaches a debounced click listener to the
 * switch-camera button that calls switchCamera. The button is also kept in switchCameraView so
 * unbind can detach the listener after nulling every holder field. unbind works once per binding
 * and throws on a repeat call.
 */
package com.dorrono.clawcrane.room.detail2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;
import com.dorrono.libs.views.CircleImageView;

public class RoomDetailAdapter2$RoomLiveVideoViewHolder_ViewBinding implements Unbinder {
  private RoomDetailAdapter2.RoomLiveVideoViewHolder target;

  /**
   * Kept apart from target because unbind nulls target before it removes this view's listener.
   */
  private View switchCameraView;

  @UiThread
  public RoomDetailAdapter2$RoomLiveVideoViewHolder_ViewBinding(final RoomDetailAdapter2.RoomLiveVideoViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredView(source, R.id.room_live_video_layout, "field 'layout'");
    target.cornerLayout = Utils.findRequiredView(source, R.id.room_live_video_corner_layout, "field 'cornerLayout'");
    // One lookup serves both the switchCameraBtn field and the click handler, which is why the
    // error description names both.
    view = Utils.findRequiredView(source, R.id.room_live_video_switch_camera, "field 'switchCameraBtn' and method 'switchCamera'");
    target.switchCameraBtn = view;
    switchCameraView = view;
    // DebouncingOnClickListener ignores further clicks until a runnable it posts to the view has
    // run, so a quick double tap calls switchCamera only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchCamera();
      }
    });
    target.userAvatarView = Utils.findRequiredViewAsType(source, R.id.room_live_video_user_avatar, "field 'userAvatarView'", CircleImageView.class);
    target.roomStatusView = Utils.findRequiredViewAsType(source, R.id.room_live_video_room_status, "field 'roomStatusView'", TextView.class);
    target.userNameView = Utils.findRequiredViewAsType(source, R.id.room_live_video_room_user_name, "field 'userNameView'", TextView.class);
    target.roomTopLayout = Utils.findRequiredView(source, R.id.room_live_video_top_layout, "field 'roomTopLayout'");
    target.roomWatchCountView = Utils.findRequiredViewAsType(source, R.id.room_live_video_watch_count, "field 'roomWatchCountView'", TextView.class);
    target.mWatchersContainer = Utils.findRequiredViewAsType(source, R.id.room_live_video_watch_users, "field 'mWatchersContainer'", FrameLayout.class);
    target.statusMaskLayout = Utils.findRequiredView(source, R.id.room_live_video_status_mask_layout, "field 'statusMaskLayout'");
    // Both video surfaces are bound; bindResult later shows one and hides the other depending on
    // machine.isQNCloud().
    target.txVideoContent = Utils.findRequiredView(source, R.id.tx_live_video_content, "field 'txVideoContent'");
    target.qiniuVideoContent = Utils.findRequiredView(source, R.id.qiniu_video_content, "field 'qiniuVideoContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailAdapter2.RoomLiveVideoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.cornerLayout = null;
    target.switchCameraBtn = null;
    target.userAvatarView = null;
    target.roomStatusView = null;
    target.userNameView = null;
    target.roomTopLayout = null;
    target.roomWatchCountView = null;
    target.mWatchersContainer = null;
    target.statusMaskLayout = null;
    target.txVideoContent = null;
    target.qiniuVideoContent = null;

    // Removing the listener drops the anonymous class's reference to the old target.
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
  }
}

/*
 * Looks up the claw-game screen's views under a root view and stores them in the activity's
 * fields. It then wires the switch-camera and claw views to the activity's onSwitchCameraClick and
 * onClawClick through debouncing click listeners. The binding keeps the activity and both
 * clickable views so that unbind can null every bound field and detach both listeners. unbind
 * works once; a second call throws.
 */
package com.dorrono.clawcrane.room.playing2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.dorrono.clawcrane.R;

/**
 * Holds the activity from construction until unbind, and doubles as the "already unbound" flag
 * once it is null.
 */
public class GamePlayingActivity2_ViewBinding implements Unbinder {
  private GamePlayingActivity2 target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View switchCameraClickView;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View clawClickView;

  @UiThread
  public GamePlayingActivity2_ViewBinding(GamePlayingActivity2 activity) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the required lookups below fail.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public GamePlayingActivity2_ViewBinding(final GamePlayingActivity2 activity, View view) {
    this.target = activity;

    // Each required lookup throws IllegalStateException when the id is absent from the root,
    // naming the field from the description string, so every id here must exist in the layout.
    activity.mPageLoadingView = Utils.findRequiredView(view, R.id.room_playing_loading, "field 'mPageLoadingView'");
    // The AsType variants also cast, failing with the same description if the found view is not of
    // the given class.
    activity.mLiveVideoLayout = Utils.findRequiredViewAsType(view, R.id.live_video_temp, "field 'mLiveVideoLayout'", ViewGroup.class);
    activity.mLiveCornerLayout = Utils.findRequiredViewAsType(view, R.id.room_live_video_corner_layout, "field 'mLiveCornerLayout'", ViewGroup.class);
    View switchCameraView = Utils.findRequiredView(view, R.id.room_live_video_switch_camera, "field 'mSwitchCameraBtn' and method 'onSwitchCameraClick'");
    activity.mSwitchCameraBtn = switchCameraView;
    switchCameraClickView = switchCameraView;
    // The debouncing listener ignores further clicks until the main thread has run past the
    // accepted one, so rapid taps call the handler once.
    switchCameraView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onSwitchCameraClick();
      }
    });
    activity.mLiveVideoTopLayout = Utils.findRequiredView(view, R.id.room_live_video_top_layout, "field 'mLiveVideoTopLayout'");
    activity.mStartReadyCountDownView = Utils.findRequiredViewAsType(view, R.id.room_playing_ready_count_down, "field 'mStartReadyCountDownView'", TextView.class);
    activity.mTopZMaskLayerLayout = Utils.findRequiredView(view, R.id.room_playing_top_z_layer_layout, "field 'mTopZMaskLayerLayout'");
    activity.mTopZMaskLayerContainer = Utils.findRequiredViewAsType(view, R.id.room_playing_top_z_layer_container, "field 'mTopZMaskLayerContainer'", ViewGroup.class);
    activity.mPlayingGameCounterTextView = Utils.findRequiredViewAsType(view, R.id.room_playing_game_counter_text, "field 'mPlayingGameCounterTextView'", TextView.class);
    activity.mTxVideoContent = Utils.findRequiredView(view, R.id.tx_live_video_content, "field 'mTxVideoContent'");
    activity.mQiniuVideoContent = Utils.findRequiredView(view, R.id.qiniu_live_video_content, "field 'mQiniuVideoContent'");
    activity.mLoadingView = Utils.findRequiredView(view, R.id.tx_live_video_loading, "field 'mLoadingView'");
    activity.mLoadingAnimView = Utils.findRequiredViewAsType(view, R.id.tx_live_video_loading_view, "field 'mLoadingAnimView'", LottieAnimationView.class);
    activity.mFront = Utils.findRequiredView(view, R.id.room_playing_front, "field 'mFront'");
    activity.mBack = Utils.findRequiredView(view, R.id.room_playing_back, "field 'mBack'");
    activity.mLeft = Utils.findRequiredView(view, R.id.room_playing_left, "field 'mLeft'");
    activity.mRight = Utils.findRequiredView(view, R.id.room_playing_right, "field 'mRight'");
    // The claw view is bound both to mClawBtn and to the onClawClick handler, hence the combined
    // description.
    View clawView = Utils.findRequiredView(view, R.id.room_playing_claw, "field 'mClawBtn' and method 'onClawClick'");
    activity.mClawBtn = clawView;
    clawClickView = clawView;
    clawView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClawClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GamePlayingActivity2 target = this.target;
    // Reading and clearing target first turns a repeated unbind into an IllegalStateException
    // instead of a second pass over already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageLoadingView = null;
    target.mLiveVideoLayout = null;
    target.mLiveCornerLayout = null;
    target.mSwitchCameraBtn = null;
    target.mLiveVideoTopLayout = null;
    target.mStartReadyCountDownView = null;
    target.mTopZMaskLayerLayout = null;
    target.mTopZMaskLayerContainer = null;
    target.mPlayingGameCounterTextView = null;
    target.mTxVideoContent = null;
    target.mQiniuVideoContent = null;
    target.mLoadingView = null;
    target.mLoadingAnimView = null;
    target.mFront = null;
    target.mBack = null;
    target.mLeft = null;
    target.mRight = null;
    target.mClawBtn = null;

    // Detaching the listeners drops the references the anonymous listeners hold to the activity
    // through the views.
    switchCameraClickView.setOnClickListener(null);
    switchCameraClickView = null;
    clawClickView.setOnClickListener(null);
    clawClickView = null;
  }
}

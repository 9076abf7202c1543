/*
 * Wires GameRecordPlayActivity to its layout. It finds the video view by id and makes the back
 * control call onBack. unbind clears both, so the activity no longer holds the views.
 */
package com.dorrono.clawcrane.gamerecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;
import com.dorrono.lib.view.VMovieVideoView;

public class GameRecordPlayActivity_ViewBinding implements Unbinder {
  private GameRecordPlayActivity target;

  private View videoControlBackView;

  @UiThread
  public GameRecordPlayActivity_ViewBinding(GameRecordPlayActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the window content are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameRecordPlayActivity_ViewBinding(final GameRecordPlayActivity target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", VMovieVideoView.class);
    View view;
    // Throws if the layout has no videoControlBack, and names onBack in the message.
    videoControlBackView = Utils.findRequiredView(source, R.id.videoControlBack, "method 'onBack'");
    view = videoControlBackView;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameRecordPlayActivity target = this.target;
    // Unbinding twice fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;

    videoControlBackView.setOnClickListener(null);
    videoControlBackView = null;
  }
}

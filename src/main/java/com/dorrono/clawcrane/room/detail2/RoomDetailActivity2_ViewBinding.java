/*
 * Binds RoomDetailActivity2's error layout, error text and recycler fields from the given root,
 * and routes taps on the retry view to onRetryClick through a debouncing listener. The
 * one-argument constructor uses the window's decor view as the root. unbind() sets every field and
 * the click listener to null, and it may run only once: a second call throws
 * IllegalStateException.
 */
package com.dorrono.clawcrane.room.detail2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class RoomDetailActivity2_ViewBinding implements Unbinder {
  private RoomDetailActivity2 target;

  /**
   * Kept only so unbind can remove the click listener; the activity has no field for this view.
   */
  private View errorRetryView;

  @UiThread
  public RoomDetailActivity2_ViewBinding(RoomDetailActivity2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomDetailActivity2_ViewBinding(final RoomDetailActivity2 target, View source) {
    this.target = target;

    View view;
    target.mErrorLayout = Utils.findRequiredView(source, R.id.errorView, "field 'mErrorLayout'");
    target.mErrorTipView = Utils.findRequiredViewAsType(source, R.id.error_tip, "field 'mErrorTipView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.room_detail_recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.errorRetry, "method 'onRetryClick'");
    errorRetryView = view;
    // The debouncing listener suppresses repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorLayout = null;
    target.mErrorTipView = null;
    target.mRecyclerView = null;

    errorRetryView.setOnClickListener(null);
    errorRetryView = null;
  }
}

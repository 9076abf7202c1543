/*
 * Connects HomeFragment's error view, empty view, error tip text and refresh layout to its fields.
 * It also wires the retry view to onRetryClick through a debouncing listener that drops rapid
 * repeat taps. Every view is looked up with findRequired calls, so the layout must contain all
 * five ids. unbind clears each field and the retry listener, and a second unbind throws
 * IllegalStateException.
 */
package com.dorrono.clawcrane.main.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.dorrono.clawcrane.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Kept only so unbind can remove the retry click listener.
   */
  private View retryView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.mErrorLayout = Utils.findRequiredView(source, R.id.errorView, "field 'mErrorLayout'");
    target.mEmptyLayout = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyLayout'");
    target.mErrorTipView = Utils.findRequiredViewAsType(source, R.id.error_tip, "field 'mErrorTipView'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.homeRefreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    // The retry view is used only for its click handler. No field in the fragment holds it.
    view = Utils.findRequiredView(source, R.id.errorRetry, "method 'onRetryClick'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A null target means the bindings were already cleared. Nulling it before clearing the fields
    // makes a repeated unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mErrorLayout = null;
    target.mEmptyLayout = null;
    target.mErrorTipView = null;
    target.mRefreshLayout = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}

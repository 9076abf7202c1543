/*
 * Finds the fragment's refresh layout, state views and action buttons under the given root view,
 * assigns them to its fields, and routes the exchange, send-out and retry clicks to its handlers.
 * unbind clears those fields and removes the listeners. The retry view has no field on the
 * fragment and is held here only for its click listener.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.dorrono.clawcrane.R;

public class AwardRecordFragment_ViewBinding implements Unbinder {
  private AwardRecordFragment target;

  @UiThread
  public AwardRecordFragment_ViewBinding(AwardRecordFragment target, View source) {
    this.target = target;

    // Also casts the view to MagicRefreshLayout, failing with the description when the view is
    // missing or of another type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.awardRecordRefreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mErrorLayout = Utils.findRequiredView(source, R.id.errorView, "field 'mErrorLayout'");
    target.mEmptyLayout = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyLayout'");
    target.mButtonLayout = Utils.findRequiredView(source, R.id.buttonLayout, "field 'mButtonLayout'");

    View view;
    view = Utils.findRequiredView(source, R.id.exchange, "field 'mExchange' and method 'onExchangeClick'");
    target.mExchange = Utils.castView(view, R.id.exchange, "field 'mExchange'", Button.class);
    exchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExchangeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendOut, "field 'mSendOut' and method 'onSendOutClick'");
    // Send-out is kept as a plain View, so it needs no cast.
    target.mSendOut = view;
    sendOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendOutClick();
      }
    });
    // Retry has only a click binding and no field, so its description names just the method.
    view = Utils.findRequiredView(source, R.id.errorRetry, "method 'onRetryClick'");
    errorRetryView = view;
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
    AwardRecordFragment target = this.target;
    // The target is cleared right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mErrorLayout = null;
    target.mEmptyLayout = null;
    target.mButtonLayout = null;
    target.mExchange = null;
    target.mSendOut = null;

    // Removing the listeners drops the views' references to the fragment.
    exchangeView.setOnClickListener(null);
    exchangeView = null;
    sendOutView.setOnClickListener(null);
    sendOutView = null;
    errorRetryView.setOnClickListener(null);
    errorRetryView = null;
  }

  /**
   * Held only so that unbind can remove their click listeners.
   */
  private View exchangeView;
  private View sendOutView;
  private View errorRetryView;
}

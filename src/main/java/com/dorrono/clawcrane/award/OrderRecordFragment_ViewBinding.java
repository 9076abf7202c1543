/*
 * Connects OrderRecordFragment's three annotated view fields and its retry click handler to views
 * found under a given root view, and undoes that in unbind. The constructor fills the fields and
 * sends clicks on the retry view to onRetryClick through a debouncing listener. unbind nulls the
 * fields and detaches the listener, and may be called only once.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.libs.dorrono.refresh.MagicRefreshLayout;
import com.dorrono.clawcrane.R;

public class OrderRecordFragment_ViewBinding implements Unbinder {
  private OrderRecordFragment target;

  private View errorRetryView;

  @UiThread
  public OrderRecordFragment_ViewBinding(final OrderRecordFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the description string names the field or
    // method in that error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.orderRecordRefreshLayout, "field 'mRefreshLayout'", MagicRefreshLayout.class);
    target.mErrorLayout = Utils.findRequiredView(source, R.id.errorView, "field 'mErrorLayout'");
    target.mEmptyLayout = Utils.findRequiredView(source, R.id.emptyView, "field 'mEmptyLayout'");
    view = Utils.findRequiredView(source, R.id.errorRetry, "method 'onRetryClick'");
    // Kept so that unbind can detach the click listener later.
    errorRetryView = view;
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
    OrderRecordFragment target = this.target;
    // A second unbind throws because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mErrorLayout = null;
    target.mEmptyLayout = null;

    errorRetryView.setOnClickListener(null);
    errorRetryView = null;
  }
}

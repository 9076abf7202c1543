/*
 * Connects CheckOrderDetailFragment's annotated fields to views found in the given root view and
 * routes clicks on the pay view to onPayClick; unbind reverses all of it.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class CheckOrderDetailFragment_ViewBinding implements Unbinder {
  private CheckOrderDetailFragment target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View view2131165484;

  @UiThread
  public CheckOrderDetailFragment_ViewBinding(final CheckOrderDetailFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the layout lacks the id or the view has another
    // type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.checkOrderDetailRefreshLayout, "field \'mRecyclerView\'", RecyclerView.class);
    target.mFreight = Utils.findRequiredViewAsType(source, R.id.freight, "field \'mFreight\'", TextView.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.account, "field \'mAccount\'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay, "method \'onPayClick\'");
    view2131165484 = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap runs onPayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPayClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckOrderDetailFragment target = this.target;
    // A second unbind call throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFreight = null;
    target.mAccount = null;

    view2131165484.setOnClickListener(null);
    view2131165484 = null;
  }
}

/*
 * Connects an OrderExpressViewHolder to its item view. The constructor fills the holder's view
 * fields by id and attaches a click listener to the copy control that calls the holder's
 * onExpressNoCopyClick. unbind may run only once: it nulls the fields, detaches that listener and
 * drops the kept reference to the copy control.
 */
package com.dorrono.clawcrane.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class OrderExpressViewHolder_ViewBinding implements Unbinder {
  private OrderExpressViewHolder target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View orderExpressNoCopyView;

  @UiThread
  public OrderExpressViewHolder_ViewBinding(final OrderExpressViewHolder holder, View source) {
    this.target = holder;

    holder.mOrderNo = Utils.findRequiredViewAsType(source, R.id.OrderNo, "field 'mOrderNo'", TextView.class);
    holder.mOrderExpressName = Utils.findRequiredViewAsType(source, R.id.OrderExpressName, "field 'mOrderExpressName'", TextView.class);
    holder.mOrderExpressNo = Utils.findRequiredViewAsType(source, R.id.OrderExpressNo, "field 'mOrderExpressNo'", TextView.class);
    holder.mOrderState = Utils.findRequiredViewAsType(source, R.id.OrderState, "field 'mOrderState'", TextView.class);
    // The express layout is only shown or hidden, so it is looked up as a plain View with no type
    // check.
    holder.mOrderExpressLayout = Utils.findRequiredView(source, R.id.OrderExpressLayout, "field 'mOrderExpressLayout'");

    orderExpressNoCopyView = Utils.findRequiredView(source, R.id.OrderExpressNoCopy, "method 'onExpressNoCopyClick'");
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // reaches the holder once.
    orderExpressNoCopyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        holder.onExpressNoCopyClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderExpressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOrderNo = null;
    target.mOrderExpressName = null;
    target.mOrderExpressNo = null;
    target.mOrderState = null;
    target.mOrderExpressLayout = null;

    // Removing the listener stops later taps from reaching the unbound holder.
    orderExpressNoCopyView.setOnClickListener(null);
    orderExpressNoCopyView = null;
  }
}

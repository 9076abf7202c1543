/*
 * Implements ButterKnife's Unbinder for ShareDialogFragment. The constructor finds the cancel
 * button and the five platform buttons in the inflated view and stores each one. It gives each a
 * debouncing click listener that calls onCancel or onViewClicked with the clicked view. unbind
 * clears the target, detaches every listener and drops the views, and may run only once.
 */
package com.dorrono.clawcrane.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class ShareDialogFragment_ViewBinding implements Unbinder {
  private ShareDialogFragment target;

  private View view2131165259;

  private View view2131165571;

  private View view2131165572;

  private View view2131165575;

  private View view2131165573;

  private View view2131165574;

  @UiThread
  public ShareDialogFragment_ViewBinding(final ShareDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the string names the handler
    // in that error message.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancel'");
    view2131165259 = view;
    // The debouncing listener ignores further clicks, across all such listeners, until it
    // re-enables them on the main thread, so a fast double tap does not act twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareWeChat, "method 'onViewClicked'");
    view2131165573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so onViewClicked can switch on its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareWeChatCircle, "method 'onViewClicked'");
    view2131165574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareQQ, "method 'onViewClicked'");
    view2131165571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareQZone, "method 'onViewClicked'");
    view2131165572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareWeibo, "method 'onViewClicked'");
    view2131165575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops its reference to target, and nulling the field releases the
    // view.
    view2131165259.setOnClickListener(null);
    view2131165259 = null;
    view2131165573.setOnClickListener(null);
    view2131165573 = null;
    view2131165574.setOnClickListener(null);
    view2131165574 = null;
    view2131165571.setOnClickListener(null);
    view2131165571 = null;
    view2131165572.setOnClickListener(null);
    view2131165572 = null;
    view2131165575.setOnClickListener(null);
    view2131165575 = null;
  }
}

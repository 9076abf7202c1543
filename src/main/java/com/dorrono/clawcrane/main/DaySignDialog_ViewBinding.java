/*
 * Connects DaySignDialog's views to its fields and click handler. The constructor finds the table
 * and the sign button inside the inflated source view. It wires the button to onClickSign through
 * a debouncing listener that drops rapid repeat taps. unbind clears the fields and the listener,
 * and a second unbind throws IllegalStateException.
 */
package com.dorrono.clawcrane.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class DaySignDialog_ViewBinding implements Unbinder {
  private DaySignDialog target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View signView;

  @UiThread
  public DaySignDialog_ViewBinding(final DaySignDialog target, View source) {
    this.target = target;

    View view;
    target.mContentTableLayout = Utils.findRequiredViewAsType(source, R.id.day_sign_dialog_content, "field 'mContentTableLayout'", TableLayout.class);
    // The button is looked up once and then used both as the mSignBtn field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.day_sign_dialog_sign, "field 'mSignBtn' and method 'onClickSign'");
    target.mSignBtn = Utils.castView(view, R.id.day_sign_dialog_sign, "field 'mSignBtn'", TextView.class);
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSign();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DaySignDialog target = this.target;
    // Null target means unbind already ran. Clearing the target first makes any further call fail
    // fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentTableLayout = null;
    target.mSignBtn = null;

    signView.setOnClickListener(null);
    signView = null;
  }
}

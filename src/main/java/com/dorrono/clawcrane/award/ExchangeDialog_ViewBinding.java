/*
 * Connects ExchangeDialog's content text view to the layout and routes taps on the cancel and
 * exchange views to onCancelClick and onExchangeClick. unbind clears the field and both listeners.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class ExchangeDialog_ViewBinding implements Unbinder {
  private ExchangeDialog target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view2131165259;

  private View view2131165315;

  @UiThread
  public ExchangeDialog_ViewBinding(final ExchangeDialog target, View source) {
    this.target = target;

    View view;
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field \'mContent\'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method \'onCancelClick\'");
    view2131165259 = view;
    // Debouncing ignores a tap right after another, so a double tap on exchange posts one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.exchange, "method \'onExchangeClick\'");
    view2131165315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExchangeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeDialog target = this.target;
    // Calling unbind twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;

    view2131165259.setOnClickListener(null);
    view2131165259 = null;
    view2131165315.setOnClickListener(null);
    view2131165315 = null;
  }
}

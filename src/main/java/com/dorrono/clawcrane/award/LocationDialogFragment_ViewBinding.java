/*
 * Connects LocationDialogFragment's three picker fields and its cancel and confirm handlers to
 * views under a given root, and undoes this in unbind. The lookups are required: a missing id or a
 * wrong view type throws when binding, with the quoted field or method named in the message. Both
 * buttons use DebouncingOnClickListener, which ignores rapid repeated clicks, so a quick double
 * tap runs the handler only once.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.NumberPicker;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class LocationDialogFragment_ViewBinding implements Unbinder {
  private LocationDialogFragment target;

  /**
   * The two button views are kept so unbind can detach their listeners.
   */
  private View view2131165424;

  private View view2131165426;

  @UiThread
  public LocationDialogFragment_ViewBinding(final LocationDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mProvincePicker = Utils.findRequiredViewAsType(source, R.id.location_province, "field 'mProvincePicker'", NumberPicker.class);
    target.mCityPicker = Utils.findRequiredViewAsType(source, R.id.location_city, "field 'mCityPicker'", NumberPicker.class);
    target.mAreaPicker = Utils.findRequiredViewAsType(source, R.id.location_area, "field 'mAreaPicker'", NumberPicker.class);
    view = Utils.findRequiredView(source, R.id.location_cancel, "method 'onCancelClick'");
    view2131165424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.location_confirm, "method 'onConfirmClick'");
    view2131165426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationDialogFragment target = this.target;
    // A second unbind throws. The target is cleared first, so a repeated call is caught at this
    // point.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProvincePicker = null;
    target.mCityPicker = null;
    target.mAreaPicker = null;

    // Detaching the listeners drops the anonymous listeners' hold on the fragment.
    view2131165424.setOnClickListener(null);
    view2131165424 = null;
    view2131165426.setOnClickListener(null);
    view2131165426 = null;
  }
}

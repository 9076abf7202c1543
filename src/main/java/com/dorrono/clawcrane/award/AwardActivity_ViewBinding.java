/*
 * Finds AwardActivity's two tab text views under a root view, assigns them to the activity's
 * fields, and routes their clicks to its handlers; unbind undoes all of this.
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

public class AwardActivity_ViewBinding implements Unbinder {
  private AwardActivity target;

  private View awardRecordView;
  private View orderRecordView;

  @UiThread
  public AwardActivity_ViewBinding(AwardActivity target) {
    // Uses the window's decor view as root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AwardActivity_ViewBinding(AwardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing, and the description string names the field
    // and method in that failure.
    view = Utils.findRequiredView(source, R.id.awardRecord, "field 'mAwardRecord' and method 'onAwardRecordClick'");
    target.mAwardRecord = Utils.castView(view, R.id.awardRecord, "field 'mAwardRecord'", TextView.class);
    awardRecordView = view;
    // The debouncing listener folds rapid repeated clicks into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAwardRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.orderRecord, "field 'mOrderRecord' and method 'onOrderRecordClick'");
    target.mOrderRecord = Utils.castView(view, R.id.orderRecord, "field 'mOrderRecord'", TextView.class);
    orderRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOrderRecordClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AwardActivity target = this.target;
    // The target is cleared right after this check, so any later call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAwardRecord = null;
    target.mOrderRecord = null;

    // Removing the listeners drops the views' references to the activity.
    awardRecordView.setOnClickListener(null);
    awardRecordView = null;
    orderRecordView.setOnClickListener(null);
    orderRecordView = null;

  }
}

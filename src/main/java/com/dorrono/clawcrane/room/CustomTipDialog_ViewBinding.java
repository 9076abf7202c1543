/*
 * Wires CustomTipDialog's annotated fields and click handler. The constructor finds each view by
 * id in the source view, assigns it to the dialog's field, and sends OK clicks to clickOk.
 * unbind() nulls every field and removes the listener. It also clears target, so a second call to
 * unbind throws.
 */
package com.dorrono.clawcrane.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class CustomTipDialog_ViewBinding implements Unbinder {
  private CustomTipDialog target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View okView;

  @UiThread
  public CustomTipDialog_ViewBinding(final CustomTipDialog dialog, View source) {
    this.target = dialog;

    dialog.mTitleView = Utils.findRequiredViewAsType(source, R.id.custom_tip_title, "field 'mTitleView'", TextView.class);
    dialog.mCoverView = Utils.findRequiredViewAsType(source, R.id.custom_tip_cover, "field 'mCoverView'", ImageView.class);
    dialog.mMessageView = Utils.findRequiredViewAsType(source, R.id.custom_tip_message, "field 'mMessageView'", TextView.class);
    View view;
    // findRequiredView throws when the id is absent, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.custom_tip_ok, "field 'mOKView' and method 'clickOk'");
    dialog.mOKView = Utils.castView(view, R.id.custom_tip_ok, "field 'mOKView'", TextView.class);
    okView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap reaches
    // clickOk only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        dialog.clickOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomTipDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later call fails the check above.
    this.target = null;

    target.mTitleView = null;
    target.mCoverView = null;
    target.mMessageView = null;
    target.mOKView = null;

    okView.setOnClickListener(null);
    okView = null;
  }
}

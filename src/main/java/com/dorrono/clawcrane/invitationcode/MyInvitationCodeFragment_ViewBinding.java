/*
 * Connects MyInvitationCodeFragment to its layout. The two text views and the error view are
 * stored in its fields. The retry and invite views get click listeners that call onRetry and
 * onInviteClick. unbind clears the fields and listeners, and may be called only once.
 */
package com.dorrono.clawcrane.invitationcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class MyInvitationCodeFragment_ViewBinding implements Unbinder {
  private MyInvitationCodeFragment target;

  /**
   * The two clickable views are held only here, since the fragment has no fields for them, so
   * unbind can detach their listeners.
   */
  private View view2131165311;
  private View view2131165373;

  @UiThread
  public MyInvitationCodeFragment_ViewBinding(final MyInvitationCodeFragment target, View source) {
    this.target = target;

    View view;
    target.mInvitationCode = Utils.findRequiredViewAsType(source, R.id.invitationCode, "field 'mInvitationCode'", TextView.class);
    target.mInviteCount = Utils.findRequiredViewAsType(source, R.id.inviteCount, "field 'mInviteCount'", TextView.class);
    target.mErrorView = Utils.findRequiredView(source, R.id.errorView, "field 'mErrorView'");
    view = Utils.findRequiredView(source, R.id.errorRetry, "method 'onRetry'");
    view2131165311 = view;
    // Debouncing keeps a fast double tap from starting a second load or a second share chain.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetry();
      }
    });
    view = Utils.findRequiredView(source, R.id.invite, "method 'onInviteClick'");
    view2131165373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInvitationCodeFragment target = this.target;
    // target is set to null right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInvitationCode = null;
    target.mInviteCount = null;
    target.mErrorView = null;

    view2131165311.setOnClickListener(null);
    view2131165311 = null;
    view2131165373.setOnClickListener(null);
    view2131165373 = null;
  }
}

/*
 * Connects InvitationCodeActivity to its layout. Both tab views are looked up once, stored in the
 * activity's fields and given click listeners that call the matching tab methods. unbind clears
 * those fields and listeners.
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

public class InvitationCodeActivity_ViewBinding implements Unbinder {
  private InvitationCodeActivity target;

  /**
   * Each tab view is also kept here, so unbind can still detach its listener after the activity's
   * field is cleared.
   */
  private View view2131165459;
  private View view2131165368;

  @UiThread
  public InvitationCodeActivity_ViewBinding(InvitationCodeActivity target) {
    // Searches from the window's decor view, so every view in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitationCodeActivity_ViewBinding(final InvitationCodeActivity target, View source) {
    this.target = target;

    View view;
    // The description names the field and the method tied to this view, for the error raised when
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.myInvitation, "field 'mMyInvitation' and method 'onMyInvitationClick'");
    target.mMyInvitation = Utils.castView(view, R.id.myInvitation, "field 'mMyInvitation'", TextView.class);
    view2131165459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyInvitationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.inputInvitation, "field 'mInputInvitation' and method 'onInputInvitationClick'");
    target.mInputInvitation = Utils.castView(view, R.id.inputInvitation, "field 'mInputInvitation'", TextView.class);
    view2131165368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInputInvitationClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationCodeActivity target = this.target;
    // A second unbind throws, since target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMyInvitation = null;
    target.mInputInvitation = null;

    view2131165459.setOnClickListener(null);
    view2131165459 = null;
    view2131165368.setOnClickListener(null);
    view2131165368 = null;
  }
}

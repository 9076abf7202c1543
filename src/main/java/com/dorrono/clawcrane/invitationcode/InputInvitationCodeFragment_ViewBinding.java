/*
 * Connects InputInvitationCodeFragment to its layout. The constructor fills the fragment's three
 * view fields from source and routes clicks on the submit view to onSubmitClick, and unbind
 * reverses both steps. unbind may run only once; a second call throws.
 */
package com.dorrono.clawcrane.invitationcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class InputInvitationCodeFragment_ViewBinding implements Unbinder {
  private InputInvitationCodeFragment target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View view2131165595;

  @UiThread
  public InputInvitationCodeFragment_ViewBinding(final InputInvitationCodeFragment target,
      View source) {
    this.target = target;

    View view;
    target.mInputEditText = Utils.findRequiredViewAsType(source, R.id.inputInvitationCode, "field 'mInputEditText'", EditText.class);
    target.mInviteLayout = Utils.findRequiredView(source, R.id.inviteLayout, "field 'mInviteLayout'");
    target.mInvitedLayout = Utils.findRequiredView(source, R.id.invitedLayout, "field 'mInvitedLayout'");
    view = Utils.findRequiredView(source, R.id.submit, "method 'onSubmitClick'");
    view2131165595 = view;
    // DebouncingOnClickListener drops clicks that follow too quickly, so a double tap does not
    // post the code twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputInvitationCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind fails the check above.
    this.target = null;

    target.mInputEditText = null;
    target.mInviteLayout = null;
    target.mInvitedLayout = null;

    view2131165595.setOnClickListener(null);
    view2131165595 = null;
  }
}

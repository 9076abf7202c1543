/*
 * Connects EditUserAddressFragment's four annotated view fields to the layout and installs click
 * listeners on six views, each calling one handler of the fragment. The region label is both a
 * field and a click target, and the arrow beside it calls the same handler, so both open the
 * location picker. unbind clears the fields and removes every listener it set, using one view
 * field per listener.
 */
package com.dorrono.clawcrane.award;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class EditUserAddressFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private EditUserAddressFragment target;

  /**
   * Each of these holds a view that received a click listener, so unbind can remove it later.
   */
  private View view2131165640;

  private View view2131165646;

  private View view2131165649;

  private View view2131165637;

  private View view2131165464;

  private View view2131165641;

  @UiThread
  public EditUserAddressFragment_ViewBinding(final EditUserAddressFragment target,
      View source) {
    this.target = target;

    View view;
    target.mUserNameEditText = Utils.findRequiredViewAsType(source, R.id.userNameEditText, "field \'mUserNameEditText\'", EditText.class);
    target.mUserPhoneEditText = Utils.findRequiredViewAsType(source, R.id.userPhoneEditText, "field \'mUserPhoneEditText\'", EditText.class);
    target.mAddressEditText = Utils.findRequiredViewAsType(source, R.id.userAddressEditText, "field \'mAddressEditText\'", EditText.class);
    // The region label is looked up once and reused: castView checks its type for the field, and
    // the same view gets the click listener.
    view = Utils.findRequiredView(source, R.id.userAddressSelectText, "field \'mProvinceCityAreaTextView\' and method \'onAddressSelectClick\'");
    target.mProvinceCityAreaTextView = Utils.castView(view, R.id.userAddressSelectText, "field \'mProvinceCityAreaTextView\'", TextView.class);
    view2131165640 = view;
    // Debouncing drops a click that arrives right after another one, so a double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressSelectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.userNameLayout, "method \'onUserNameLayoutClick\'");
    view2131165646 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserNameLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.userPhoneLayout, "method \'onUserPhoneLayoutClick\'");
    view2131165649 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserPhoneLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.userAddressLayout, "method \'onUserAddressLayoutClick\'");
    view2131165637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAddressLayoutClick();
      }
    });
    // Next step runs validation and, if it passes, hands the address to the host.
    view = Utils.findRequiredView(source, R.id.nextStep, "method \'onNextStepClick\'");
    view2131165464 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextStepClick();
      }
    });
    // The arrow shares onAddressSelectClick with the label, so either one opens the picker.
    view = Utils.findRequiredView(source, R.id.userAddressSelectTextRightArrow, "method \'onAddressSelectClick\'");
    view2131165641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressSelectClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserAddressFragment target = this.target;
    // Unbinding twice throws rather than clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserNameEditText = null;
    target.mUserPhoneEditText = null;
    target.mAddressEditText = null;
    target.mProvinceCityAreaTextView = null;

    // Listeners are removed so the views no longer call into the released fragment.
    view2131165640.setOnClickListener(null);
    view2131165640 = null;
    view2131165646.setOnClickListener(null);
    view2131165646 = null;
    view2131165649.setOnClickListener(null);
    view2131165649 = null;
    view2131165637.setOnClickListener(null);
    view2131165637 = null;
    view2131165464.setOnClickListener(null);
    view2131165464 = null;
    view2131165641.setOnClickListener(null);
    view2131165641 = null;
  }
}

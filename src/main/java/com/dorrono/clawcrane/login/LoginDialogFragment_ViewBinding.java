/*
 * Binds LoginDialogFragment's views and click handlers. The constructor finds each required view
 * in source, casts it where the field is typed, and stores it in the fragment's package-visible
 * fields. It attaches debouncing click listeners that forward to sendCode, onModeChangedClcik,
 * login and close. It keeps the four clickable views so that unbind can detach their listeners.
 * unbind works once, and a second call throws.
 */
package com.dorrono.clawcrane.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class LoginDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks bindings already released.
   */
  private LoginDialogFragment target;

  private View sendCodeView;
  private View modeTipView;
  private View loginView;
  private View closeView;

  @UiThread
  public LoginDialogFragment_ViewBinding(final LoginDialogFragment fragment, View source) {
    super();

    target = fragment;

    // The description string names the field and method and is used in the error if the view is
    // missing from the layout.
    View view = Utils.findRequiredView(source, R.id.login_send_code, "field 'sendCode' and method 'sendCode'");
    fragment.sendCode = Utils.castView(view, R.id.login_send_code, "field 'sendCode'", TextView.class);
    sendCodeView = view;
    // The debouncing listener forwards to doClick, which passes the clicked view on to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.sendCode(v);
      }
    });
    fragment.phoneNum = Utils.findRequiredViewAsType(source, R.id.login_edittext_phone, "field 'phoneNum'", EditText.class);
    fragment.code = Utils.findRequiredViewAsType(source, R.id.login_edittext_code, "field 'code'", EditText.class);
    fragment.rewardTip = Utils.findRequiredViewAsType(source, R.id.login_reward_coin_tip, "field 'rewardTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_mode_tip, "field 'mModeTipView' and method 'onModeChangedClcik'");
    fragment.mModeTipView = Utils.castView(view, R.id.login_mode_tip, "field 'mModeTipView'", TextView.class);
    modeTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onModeChangedClcik();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "field 'mLoginBtn' and method 'login'");
    fragment.mLoginBtn = Utils.castView(view, R.id.login_button, "field 'mLoginBtn'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.login();
      }
    });
    // Both fields are typed View, so they are stored without a cast.
    fragment.mWxModeDivider = Utils.findRequiredView(source, R.id.login_wx_mode_divider, "field 'mWxModeDivider'");
    fragment.mMobileModeInput = Utils.findRequiredView(source, R.id.login_mobile_mode_input, "field 'mMobileModeInput'");
    // The close button has no field, only a click handler, so only its listener and this reference
    // are kept.
    view = Utils.findRequiredView(source, R.id.login_close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.close(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginDialogFragment fragment = target;

    if(fragment == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared before the fields, so any later unbind call hits the exception above.
    target = null;

    fragment.sendCode = null;
    fragment.phoneNum = null;
    fragment.code = null;
    fragment.rewardTip = null;
    fragment.mModeTipView = null;
    fragment.mLoginBtn = null;
    fragment.mWxModeDivider = null;
    fragment.mMobileModeInput = null;

    // Removes each click listener so the views no longer call into the fragment, then drops the
    // view references.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    modeTipView.setOnClickListener(null);
    modeTipView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

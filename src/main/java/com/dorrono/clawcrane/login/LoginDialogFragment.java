/*
 * Runs a login dialog with two modes, WeChat authorisation and phone number plus SMS code, and the
 * wechatMode flag picks both the visible inputs and the path login() takes. refreshModeViews keeps
 * the button, tip and input area in step with that flag. Both paths send a LoginBean request and
 * share loginListener and loginErrorListener. On success those store the user in MagicSession and
 * either close the dialog with RESULT_OK or, for a new user, open the user-info editor and close
 * later in onActivityResult. A TimerHelper countdown keeps the send-code button disabled and
 * survives recreation through onSaveInstanceState and onCreateView. Network and authorisation
 * callbacks check getView() because they can arrive after the view is gone.
 */
package com.dorrono.clawcrane.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.bean.LoginBean;
import com.dorrono.clawcrane.bean.RegisterRewardBean;
import com.dorrono.clawcrane.bean.User;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.ErrorUtil;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicException;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.utils.AppUtils;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.clawcrane.utils.TimerHelper;
import com.dorrono.clawcrane.view.LoadingDialog;
import com.dorrono.clawcrane.view.ResultRoundDialogFragment;
import com.dorrono.libs.basiclib.Logger2;
import com.dorrono.libs.vmshare.VmShare;
import com.dorrono.libs.vmshare.login.LoginData;

import java.util.concurrent.TimeoutException;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.resolver.DirectResolver;

public class LoginDialogFragment extends ResultRoundDialogFragment implements TimerHelper.OnTimeChangeListener {
  /**
   * Eleven digits starting with 1 and then 3 to 9: "13800000000" matches, while "12800000000" and
   * the ten-digit "1380000000" do not.
   */
  public static final String PHONE_NUM_REGEX = "^1[3456789]\\d{9}$";
  
  /**
   * Shown in the reward tip until requestRegisterReward replaces it, and kept if that request
   * fails.
   */
  private static final long REWARD_MAGIC_COIN_DEFAULT = 99;
  private static final String TAG = LoginDialogFragment.class.getSimpleName();
  @BindView(R.id.login_send_code)
  TextView sendCode;
  @BindView(R.id.login_edittext_phone)
  EditText phoneNum;
  @BindView(R.id.login_edittext_code)
  EditText code;
  @BindView(R.id.login_reward_coin_tip)
  TextView rewardTip;

  @BindView(R.id.login_mode_tip)
  TextView mModeTipView;

  @BindView(R.id.login_button)
  TextView mLoginBtn;

  @BindView(R.id.login_wx_mode_divider)
  View mWxModeDivider;

  @BindView(R.id.login_mobile_mode_input)
  View mMobileModeInput;

  private LoadingDialog loadingDialog;

  private TimerHelper timerHelper;

  /**
   * Formatted into the reward tip and into the new-user success toast in loginListener.
   */
  private long rewardCoin = REWARD_MAGIC_COIN_DEFAULT;

  /**
   * Starts true, so the dialog first opens in WeChat mode.
   */
  private boolean wechatMode = true;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_login, container, false);
    loadingDialog = new LoadingDialog(view.getContext());
    loadingDialog.setCancelable(false);
    timerHelper = new TimerHelper();
    // Restores any saved countdown under the key "login" and registers this fragment as the
    // listener whose onTimeChange relabels sendCode.
    timerHelper.restore(getActivity(), "login", this, savedInstanceState);
    // Only outside taps are blocked; closing is left to the close button, dismiss calls and the
    // dialog's other default handling.
    getDialog().setCanceledOnTouchOutside(false);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    phoneNum.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Enables the button for any non-empty text; the format is checked only on click by
        // validatePhone.
        sendCode.setEnabled(!TextUtils.isEmpty(s.toString()));
      }
    });
    String string = getResources().getString(R.string.login_new_user_rewards);
    // Fills the placeholder with the default first; the server value may overwrite it when
    // requestRegisterReward answers.
    rewardTip.setText(String.format(string, REWARD_MAGIC_COIN_DEFAULT));
    requestRegisterReward();
    refreshModeViews();
  }

  private void refreshModeViews() {
    // The tip names the other mode, so tapping it switches: WeChat mode offers phone login, and
    // phone mode offers WeChat login.
    String coloredModeTip = wechatMode ? "手机号登录" : "微信登录";
    // Builds HTML with two font colours taken from colour resources and underlines the mode name,
    // which Html.fromHtml renders below.
    coloredModeTip = "<font color=" + getResources().getColor(R.color.blueyGreyLight) +
        ">使用</font><font color=" + getResources().getColor(R.color.blueyGreyDark) +
        "><u>"+coloredModeTip+"</u></font>";
    mModeTipView.setText(Html.fromHtml(coloredModeTip));
    int loginBackground = wechatMode ? R.drawable.btn_bg_wechat_green_radius4: R.drawable.btn_bg_blue_radius4;
    String loginText = wechatMode ? "微信登录" : "快速登录";
    int wxModeViewDivider = wechatMode ? View.VISIBLE : View.GONE;
    int mobileModeViewInput = wechatMode ? View.GONE : View.VISIBLE;

    mLoginBtn.setBackgroundResource(loginBackground);
    mLoginBtn.setText(loginText);
    mWxModeDivider.setVisibility(wxModeViewDivider);
    mMobileModeInput.setVisibility(mobileModeViewInput);
    // Only phone mode needs typing, so the keyboard is raised there and hidden in WeChat mode.
    if(!wechatMode) {
      showKeyboard(phoneNum);
    } else {
      hideKeyboard();
    }
  }

  public void showKeyboard(final View view) {
    if (view != null && view.isFocusable()) {
      // Runs after 100 ms and does nothing if the fragment's view was destroyed in the meantime.
      view.postDelayed(() -> {
        if(getView() != null) {
          InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
          if (inputManager != null) {
            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
          }
          view.requestFocus();
        }
      }, 100);
    }
  }

  /**
   * Needs a window token from the fragment's view; without a view or token it does nothing.
   */
  public void hideKeyboard() {
    View view = getView();
    if(view != null) {
      IBinder windowToken = view.getWindowToken();
      if (windowToken != null) {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
          inputManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }
    }
  }

  @OnClick(R.id.login_mode_tip)
  public void onModeChangedClcik() {
    // Each tap flips the mode and redraws, so two taps return to the starting mode.
    wechatMode = !wechatMode;
    refreshModeViews();
  }

  @OnClick(R.id.login_close)
  public void close(View view) {
    dismiss();
  }

  @OnClick(R.id.login_send_code)
  public void sendCode(View view) {
    String phone = phoneNum.getText().toString();
    // validatePhone shows its own toast on failure, so nothing more is needed here.
    if(validatePhone(phone)){
      loadingDialog.show();
      MagicApiRequest.create(BaseResult.class)
          .url(ApiUrls.USER_SEND_CODE)
          .param("phone", phone)
          .listener(result -> {
            if (result.isSuccess()) {
              if(getView() != null) {
                sendCode.setEnabled(false);
              }
              // Starts a 60-second countdown; onTimeChange keeps the button disabled and shows the
              // seconds left.
              timerHelper.startCountdown(60);
              showToast("验证码已发送");
            } else {
              showToast(result.getMessage());
            }
          })
          .errorListener(e -> {
            Logger2.error(TAG, "error : " + e);
            showToast(ErrorUtil.getErrorMessage(e));
          })
          .onFinished(() -> {
            if(getView() != null) {
              loadingDialog.dismiss();
              showKeyboard(code);
            }
          })
          .send();
    }
  }

  /**
   * Returns false with a toast for empty input or a regex mismatch, checked in that order, and
   * true otherwise.
   */
  private boolean validatePhone(String phone) {
    boolean ret;
    if (TextUtils.isEmpty(phone)) {
      ret = false;
      showToast("手机号不能为空");
    } else if(!phone.matches(PHONE_NUM_REGEX)) {
      ret = false;
      showToast("手机号码错误");
    } else {
      ret = true;
    }
    return ret;
  }

  @OnClick(R.id.login_button)
  public void login() {
    // WeChat mode shows the loading dialog at once, while phone mode shows it in doCodeLogin only
    // after the inputs are validated.
    if(wechatMode) {
      loadingDialog.show();
      doWechatLogin();
    } else {
      doCodeLogin();
    }
  }

  /**
   * Shared by both login paths; the coin count is copied from the response onto the user before
   * the session login. A new user's dialog stays open, passing 1002 for WeChat or 1001 for phone,
   * until the editor returns.
   */
  private Response.Listener<LoginBean> loginListener = bean -> {
    Logger2.debug(TAG, "json : " + bean);
    if(getView() != null) {
      if(bean.isSuccess()) {
        User user = bean.getUser();
        user.setCoin(bean.getCoin());
        MagicSession.getInstance().login(user);
        if(bean.isNew()) {
          // request code 104 is handled in onActivityResult
          Navigator.openUserInfoForResult(this, Navigator.EDIT_USER_INFO_CODE, wechatMode ? 1002 : 1001);
          showToast(String.format(getResources().getString(R.string.login_new_user_register_success), rewardCoin));
        } else {
          setResultCode(Activity.RESULT_OK);
          // Allows state loss because the response can arrive after the activity has saved its
          // state.
          dismissAllowingStateLoss();
          showToast("登录成功");
        }
      } else {
        showToast(bean.getMessage());
      }
    }
  };

  /**
   * Shows the error message only while the view exists; the loading dialog is closed by each
   * request's own finish callback.
   */
  private Response.ErrorListener loginErrorListener = error -> {
    Logger2.debug(TAG, "error : " + error.getMessage());
    if(getView() != null) {
      showToast(ErrorUtil.getErrorMessage(error));
    }
  };

  private void doCodeLogin() {
    String phone = phoneNum.getText().toString();
    String codeStr = code.getText().toString();
    if(validatePhone(phone)){
      // The code is only checked for being non-empty; its format is left to the server.
      if(TextUtils.isEmpty(codeStr)) {
        showToast("验证码不能为空");
      } else {
        loadingDialog.show();
        MagicApiRequest.create(LoginBean.class)
            .url(ApiUrls.USER_LOGIN)
            .param("phone", phone)
            .param("captcha", codeStr)
            .listener(loginListener)
            .errorListener(loginErrorListener)
            .onFinished(()->{
              if(getView() != null) {
                loadingDialog.dismiss();
              }
            })
            .send();
      }
    }
  }

  private void doWechatLogin() {
    // Races a 35-second timeout against the WeChat authorisation, so a pending authorisation does
    // not keep the loading dialog up.
    Promise.race(
        Promise.timeout(35 * 1000, new TimeoutException("授权超时")),
        Promise.make(new Promise.DirectFunction<LoginData>() {
          @Override
          public void run(Promise.Locker<LoginData> locker) {
            // The SDK callback maps to resolve or reject, so the promise settles through this
            // callback.
            VmShare.getLogin().loginWechat((code, status, token, data) -> {
              Logger2.info(TAG, code + " " + status + " " + token + " " + data);
              // 0: authorized, 1: failed, anything else: cancelled
              if(code == 0) {
                locker.resolve(data);
              } else if(code == 1) {
                locker.reject(new MagicException("授权失败"));
              } else {
                locker.reject(new MagicException("授权取消"));
              }
            });
          }
        }))
    .then(new DirectResolver<Object, Object>() {
      @Override
      public Object resolve(Object result) {
        // The resolver is typed Object, so the LoginData from the authorisation branch is cast
        // back here.
        LoginData loginData = (LoginData) result;
        // Sends the authorisation's unionid, token, openid, expiry and refresh token to the
        // server, whose LoginBean reply goes through the shared listeners.
        MagicApiRequest.create(LoginBean.class)
            .url(ApiUrls.WX_LOGIN)
            .param("unionid", loginData.getUnionid())
            .param("accessToken", loginData.getToken())
            .param("openid", loginData.getUserId())
            .param("expiresIn", "" + loginData.getExpires())
            .param("refreshToken", loginData.getRefreshToken())
            .listener(loginListener)
            .errorListener(loginErrorListener)
            .onFinished(()->{
              if(getView() != null) {
                loadingDialog.dismiss();
              }
            })
            .send();
        return null;
      }

      @Override
      public Object reject(Exception e) {
        if(getView() != null) {
          loadingDialog.dismiss();
          // The toast appears only when the WeChat client check passes. Otherwise the rejection
          // just closes the loading dialog. The rejection is the authorisation's own failure,
          // cancel or timeout, whose message is meant for the user.
          if(AppUtils.checkWechatClient(getContext())) {
            showToast(e.getMessage());
          }
        }
        return null;
      }
    });
  }

  /**
   * Fetches the server's new-user reward with a GET; on failure rewardCoin and the tip keep the
   * default.
   */
  private void requestRegisterReward() {
    MagicApiRequest.create(RegisterRewardBean.class)
        .get(ApiUrls.REGISTER_REWARD)
        .listener(bean -> {
          if(getView() != null) {
            if(bean.isSuccess()) {
              rewardCoin = bean.getCoin();
              String string = getResources().getString(R.string.login_new_user_rewards);
              rewardTip.setText(String.format(string, rewardCoin));
            }
          }
        }).errorListener(e -> {
          //ignore error
        }).send();
  }

  /**
   * A positive leftTime such as 42 disables the button and shows "42" before the resend label;
   * zero or less re-enables it with the send label. The null check covers calls after the views
   * are unbound.
   */
  @Override
  public void onTimeChange(long leftTime) {
    if(sendCode != null) {
      if(leftTime > 0) {
        sendCode.setEnabled(false);
        sendCode.setText(String.valueOf(leftTime + " 重新发送"));
      } else {
        sendCode.setEnabled(true);
        sendCode.setText("发送验证码");
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // timerHelper is created in onCreateView, so it can still be null if state is saved before
    // that.
    if(timerHelper != null) {
      timerHelper.saveState(outState);
    }
  }

  protected void showToast(String message) {
    Activity activity = getActivity();
    if (activity != null) {
      Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dismisses the loading dialog and stops the timer before the views are unbound, so nothing
    // later touches the unbound fields.
    if(loadingDialog != null) {
      loadingDialog.dismiss();
    }
    if(timerHelper != null) {
      timerHelper.stopTimer(true);
    }
    unbindViews();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Clears both inputs on each dismissal; the null checks cover dismissal after the views are
    // unbound.
    if(phoneNum != null) {
      phoneNum.setText("");
    }
    if(code != null) {
      code.setText("");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any result from the user-info editor counts as a finished login, whatever its resultCode.
    if(requestCode == Navigator.EDIT_USER_INFO_CODE) {
      // Posts the close to the current thread's Handler, so setResultCode, dismiss and the toast
      // run on a later message rather than inside this callback.
      new Handler().post(()->{
        setResultCode(Activity.RESULT_OK);
        dismiss();
        showToast("登录成功");
      });
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}

/*
 * Wires SettingActivity's layout by looking up each row by id, storing the five views the activity
 * reads into its fields, and attaching debouncing click listeners that call the matching handler.
 * The one-argument constructor uses the window's decor view as the root. It must therefore run
 * after the content view is set, or findRequiredView throws on the first missing id. unbind clears
 * the activity fields and detaches all listeners, and it may be called only once.
 */
package com.dorrono.clawcrane.main.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so null marks a binding that was already
   * released.
   */
  private SettingActivity target;

  /**
   * Held only so unbind can detach the listeners these rows receive.
   */
  private View soundLayoutView;
  private View musicLayoutView;

  private View editUserInfoView;
  private View userProtocolView;
  private View shareLayoutView;
  private View wechatServiceView;
  private View aboutUsView;
  private View logoutView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity activity, View source) {
    this.target = activity;

    soundLayoutView = Utils.findRequiredView(source, R.id.soundLayout, "method 'onSoundClick'");
    musicLayoutView = Utils.findRequiredView(source, R.id.musicLayout, "method 'onMusicClick'");

    // This row is both a field the activity shows or hides by login state and a click target; the
    // same instance is reused below as editUserInfoView.
    activity.mEditUserInfoLayout = Utils.findRequiredView(source, R.id.editUserInfoLayout, "field 'mEditUserInfoLayout' and method 'onEditUserClick'");
    userProtocolView = Utils.findRequiredView(source, R.id.userProtocolLayout, "method 'onUserProtocolClick'");
    shareLayoutView = Utils.findRequiredView(source, R.id.shareLayout, "method 'onShareLayoutClick'");
    wechatServiceView = Utils.findRequiredView(source, R.id.wechatServiceLayout, "method 'onWechatClick'");
    aboutUsView = Utils.findRequiredView(source, R.id.aboutUsLayout, "method 'onAboutUsClick'");

    // Logout is looked up once and shared between the listener field and mLogoutLayout, so hiding
    // it in the activity also hides the clickable row.
    logoutView = Utils.findRequiredView(source, R.id.logout, "field 'mLogoutLayout' and method 'onLogoutClick'");
    activity.mLogoutLayout = logoutView;

    // findRequiredViewAsType also checks the class, so a layout with a different view type at
    // these ids fails here rather than at first use.
    activity.mMusicSwitchCompat = Utils.findRequiredViewAsType(source, R.id.musicSwitchCompat, "field 'mMusicSwitchCompat'", SwitchCompat.class);
    activity.mSoundSwitchCompat = Utils.findRequiredViewAsType(source, R.id.soundSwitchCompat, "field 'mSoundSwitchCompat'", SwitchCompat.class);
    activity.mVersionCode = Utils.findRequiredViewAsType(source, R.id.versionCode, "field 'mVersionCode'", TextView.class);

    editUserInfoView = activity.mEditUserInfoLayout;
    editUserInfoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        activity.onEditUserClick();
      }
    });
    logoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        activity.onLogoutClick();
      }
    });
    // Taps on the whole music and sound rows reach handlers that forward to performClick on the
    // matching switch.
    musicLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        activity.onMusicClick();
      }
    });
    soundLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        activity.onSoundClick();
      }
    });
    userProtocolView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        activity.onUserProtocolClick();
      }
    });
    shareLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        activity.onShareLayoutClick();
      }
    });
    wechatServiceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        activity.onWechatClick();
      }
    });
    aboutUsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        activity.onAboutUsClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Guard against a second unbind, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditUserInfoLayout = null;
    target.mLogoutLayout = null;
    target.mMusicSwitchCompat = null;
    target.mSoundSwitchCompat = null;
    target.mVersionCode = null;

    // Each listener is removed before its reference is dropped, so views that stay alive stop
    // holding the activity through the anonymous listeners.
    editUserInfoView.setOnClickListener(null);
    editUserInfoView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    musicLayoutView.setOnClickListener(null);
    musicLayoutView = null;
    soundLayoutView.setOnClickListener(null);
    soundLayoutView = null;
    userProtocolView.setOnClickListener(null);
    userProtocolView = null;
    shareLayoutView.setOnClickListener(null);
    shareLayoutView = null;
    wechatServiceView.setOnClickListener(null);
    wechatServiceView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
  }
}

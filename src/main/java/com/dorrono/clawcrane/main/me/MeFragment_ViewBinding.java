/*
 * Binds the "me" screen's views into a MeFragment and routes their clicks to the fragment's
 * handler methods. The constructor looks up each view in the given root, fills the four fields the
 * fragment reads, keeps the purely clickable views in private fields, then attaches debouncing
 * click listeners. unbind reverses this by clearing the fragment's fields and detaching every
 * listener. It may run only once per binding, because target is nulled first.
 */
package com.dorrono.clawcrane.main.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrono.clawcrane.R;
import com.dorrono.libs.views.CircleImageView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private MeFragment target;

  /**
   * Kept only so unbind can remove the listeners the constructor attached to these views.
   */
  private View awardView;
  private View gameRecordView;
  private View chargeView;

  private View invitationCodeView;
  private View faqView;
  private View settingView;

  private View feedbackView;
  private View avatarView;
  private View loginBtnView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment fragment, View source) {
    this.target = fragment;

    fragment.mTopBlueLayout = Utils.findRequiredView(source, R.id.me_top_layout, "field 'mTopBlueLayout'");
    // The avatar lookup is held in a local because the same view is both the mUserAvatar field and
    // a clickAvatar target wired below. findRequiredView throws if the id is absent from source,
    // so the layout must contain every id referenced here.
    View viewAvatar = Utils.findRequiredView(source, R.id.me_avatar, "field 'mUserAvatar' and method 'clickAvatar'");
    fragment.mUserAvatar = Utils.castView(viewAvatar, R.id.me_avatar, "field 'mUserAvatar'", CircleImageView.class);

    // The login text is bound as a field and also becomes a second clickAvatar target, so tapping
    // the avatar or the login button has the same effect.
    fragment.mLoginText = Utils.castView(Utils.findRequiredView(source, R.id.me_login_btn, "field 'mLoginText' and method 'clickAvatar'"), R.id.me_login_btn, "field 'mLoginText'", TextView.class);
    fragment.mFeedbackUnReadTipText = Utils.findRequiredViewAsType(source, R.id.me_feedback_unread_tip, "field 'mFeedbackUnReadTipText'", TextView.class);

    awardView = Utils.findRequiredView(source, R.id.me_award, "method 'clickAward'");
    gameRecordView = Utils.findRequiredView(source, R.id.me_game_record, "method 'clickGameRecord'");
    chargeView = Utils.findRequiredView(source, R.id.me_charge, "method 'clickPayCenter'");

    invitationCodeView = Utils.findRequiredView(source, R.id.invitation_code, "method 'onInvitationCodeClick'");
    faqView = Utils.findRequiredView(source, R.id.me_faq, "method 'clickFaq'");
    settingView = Utils.findRequiredView(source, R.id.me_setting, "method 'clickSetting'");

    feedbackView = Utils.findRequiredView(source, R.id.me_feedback, "method 'onFeedbackClick'");

    avatarView = viewAvatar;
    // DebouncingOnClickListener drops clicks that arrive right after one it has already handled,
    // so a rapid double tap reaches clickAvatar once.
    avatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.clickAvatar();
      }
    });
    // Reuses the view already cast for mLoginText instead of looking it up again; both references
    // are the same view.
    loginBtnView = fragment.mLoginText;
    loginBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        fragment.clickAvatar();
      }
    });
    awardView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        fragment.clickAward();
      }
    });
    gameRecordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        fragment.clickGameRecord();
      }
    });
    chargeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        fragment.clickPayCenter();
      }
    });
    invitationCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        fragment.onInvitationCodeClick();
      }
    });
    faqView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        fragment.clickFaq();
      }
    });
    settingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        fragment.clickSetting();
      }
    });
    feedbackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View view) {
        fragment.onFeedbackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind fails here instead of dereferencing the view fields that were nulled the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBlueLayout = null;
    target.mUserAvatar = null;
    target.mLoginText = null;
    target.mFeedbackUnReadTipText = null;

    // Each listener is removed before its reference is dropped, so a view that outlives the
    // binding no longer holds an anonymous listener that captures the fragment.
    avatarView.setOnClickListener(null);
    avatarView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    awardView.setOnClickListener(null);
    awardView = null;
    gameRecordView.setOnClickListener(null);
    gameRecordView = null;
    chargeView.setOnClickListener(null);
    chargeView = null;
    invitationCodeView.setOnClickListener(null);
    invitationCodeView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}

package com.dorrono.clawcrane.main.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseFragment;
import com.dorrono.clawcrane.award.AwardActivity;
import com.dorrono.clawcrane.balance.RechargeDialogFragment;
import com.dorrono.clawcrane.bean.User;
import com.dorrono.clawcrane.gamerecord.GameRecordActivity;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.invitationcode.InvitationCodeActivity;
import com.dorrono.clawcrane.utils.FeedbackHelper;
import com.dorrono.clawcrane.utils.ImageLoader;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.libs.views.CircleImageView;

/**
 * The Me tab: the user's header over the blue top layout (a tap signs in, or edits the profile
 * once signed in) and the entries to prizes, game records, recharge, invitation code, questions,
 * settings and feedback. Records, recharge and invitation code ask to sign in first.
 */
public class MeFragment extends MagicBaseFragment {

    View mTopBlueLayout;
    CircleImageView mUserAvatar;
    TextView mLoginText;
    TextView mFeedbackUnReadTipText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_me);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ui.bindView(true);
        // The tab may open after the last count was posted: show that one.
        updateUnreadCount(FeedbackHelper.sUnReadFeedbackMessageEvent.getUnreadCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab is resumed with its activity too; only the shown one styles the status bar.
        if (!isHidden()) {
            ui.setStatusBarDarkIcon(false);
        }
        refreshUserHeader();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            // Light icons over the blue header; HomeFragment sets dark ones again when shown.
            ui.setStatusBarDarkIcon(false);
            refreshUserHeader();
        }
    }

    private void refreshUserHeader() {
        if (getView() == null) {
            return;
        }
        if (MagicSession.getInstance().isLoggedIn()) {
            User user = MagicSession.getInstance().getUser();
            ImageLoader.loadAvatar(getContext(), user.getAvatar(), mUserAvatar);
            mLoginText.setText(user.getNickname());
        } else {
            mUserAvatar.setImageResource(R.mipmap.default_avatar);
            mLoginText.setText("点击登录");
        }
    }

    /**
     * Returns false, and asks the user to sign in, when no user is signed in.
     */
    private boolean checkLogin() {
        if (MagicSession.getInstance().isLoggedIn()) {
            return true;
        }
        Navigator.showLoginDialog(this, Navigator.LOGIN_REQUEST_CODE);
        return false;
    }

    void clickAvatar() {
        if (MagicSession.getInstance().isLoggedIn()) {
            Navigator.openUserInfoForResult(this, Navigator.EDIT_USER_INFO_CODE, UserInfoActivity.FROM_OTHER);
        } else {
            Navigator.showLoginDialog(this, Navigator.LOGIN_REQUEST_CODE);
        }
    }

    void clickAward() {
        startActivity(new Intent(getContext(), AwardActivity.class));
    }

    void clickGameRecord() {
        if (checkLogin()) {
            startActivity(new Intent(getContext(), GameRecordActivity.class));
        }
    }

    void clickPayCenter() {
        if (checkLogin()) {
            Navigator.showRechargeDialog(this, Navigator.RECHARGE_REQUEST_CODE, RechargeDialogFragment.FROM_ME);
        }
    }

    void onInvitationCodeClick() {
        if (checkLogin()) {
            startActivity(new Intent(getContext(), InvitationCodeActivity.class));
        }
    }

    void clickFaq() {
        startActivity(new Intent(getContext(), UserProtocolActivity.class));
    }

    void clickSetting() {
        startActivity(new Intent(getContext(), SettingActivity.class));
    }

    void onFeedbackClick() {
        FeedbackHelper.openFeedback();
    }

    /**
     * Shows the number of unread feedback replies on the feedback entry, or hides it at 0.
     */
    public void updateUnreadCount(int count) {
        if (mFeedbackUnReadTipText == null) {
            return;
        }
        if (count > 0) {
            mFeedbackUnReadTipText.setVisibility(View.VISIBLE);
            mFeedbackUnReadTipText.setText(String.valueOf(count));
        } else {
            mFeedbackUnReadTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Intent data) {
        super.onDialogResult(requestCode, resultCode, data);
        if (requestCode == Navigator.LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            refreshUserHeader();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Navigator.EDIT_USER_INFO_CODE && resultCode == Activity.RESULT_OK) {
            refreshUserHeader();
        }
    }
}

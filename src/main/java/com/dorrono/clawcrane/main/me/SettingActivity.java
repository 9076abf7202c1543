/*
 * Settings screen with music and sound toggles, a version label, and rows that open user info, the
 * user protocol, the about page, a share dialog and a WeChatServiceDialog, plus logout. onCreate
 * restores each toggle from PreferenceCache, defaulting to on, and writes every change straight
 * back under the same key. The keys "music_switch" and "sound_switch" therefore must match
 * whatever reads them elsewhere. The edit-profile and logout rows are shown only while
 * MagicSession reports a logged-in user, and logout hides them again in place.
 */
package com.dorrono.clawcrane.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.activity.MagicBaseActivity;
import com.dorrono.clawcrane.award.WeChatServiceDialog;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.http.ResourceUtil;
import com.dorrono.clawcrane.manager.PreferenceCache;
import com.dorrono.clawcrane.utils.Navigator;
import com.dorrono.clawcrane.view.ShareDialogFragment;
import com.dorrono.libs.vmshare.SharePlatform;
import com.dorrono.libs.vmshare.share.ShareCallback;

public class SettingActivity extends MagicBaseActivity {
    private static final String TAG = SettingActivity.class.getSimpleName();
    @BindView(R.id.musicSwitchCompat)
    SwitchCompat mMusicSwitchCompat;

    @BindView(R.id.soundSwitchCompat)
    SwitchCompat mSoundSwitchCompat;

    @BindView(R.id.versionCode)
    TextView mVersionCode;

    @BindView(R.id.editUserInfoLayout)
    View mEditUserInfoLayout;

    @BindView(R.id.logout)
    View mLogoutLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ui.bindView(true);
        toolbar.setVisibility(View.VISIBLE);

        titleView.setText("设置");
        mVersionCode.setText(String.format("版本号 %s", "1.2.5"));

        // With the default true, a user who never touched the setting sees both toggles on.
        boolean musicSwitch = PreferenceCache.getInstance().getBoolean("music_switch",true);
        mMusicSwitchCompat.setChecked(musicSwitch);
        // The listener is attached after setChecked, so restoring the saved state does not write
        // it back to PreferenceCache.
        mMusicSwitchCompat.setOnCheckedChangeListener((compoundButton, checked) -> PreferenceCache.getInstance().putBoolean("music_switch", checked));

        boolean soundSwitch = PreferenceCache.getInstance().getBoolean("sound_switch", true);
        mSoundSwitchCompat.setChecked(soundSwitch);
        mSoundSwitchCompat.setOnCheckedChangeListener((compoundButton, checked) -> PreferenceCache.getInstance().putBoolean("sound_switch", checked));

        // Visibility of these two rows is set here once; within this class only onLogoutClick
        // changes it afterwards.
        boolean isLoggedIn = MagicSession.getInstance().isLoggedIn();
        mEditUserInfoLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        mLogoutLayout.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.musicLayout)
    void onMusicClick() {
        // performClick toggles the switch, which fires its change listener. Tapping anywhere on
        // the row therefore persists the new value just as tapping the switch itself would.
        mMusicSwitchCompat.performClick();
    }

    @OnClick(R.id.soundLayout)
    void onSoundClick() {
        mSoundSwitchCompat.performClick();
    }

    @OnClick(R.id.editUserInfoLayout)
    void onEditUserClick() {
        Navigator.openUserInfoForResult(this, Navigator.EDIT_USER_INFO_CODE, 1002);
    }

    @OnClick(R.id.userProtocolLayout)
    void onUserProtocolClick() {
        Intent userProtocol = new Intent(this, UserProtocolActivity.class);
        startActivity(userProtocol);
    }

    @OnClick(R.id.shareLayout)
    void onShareLayoutClick() {
        // The image, weibo image and link URLs are looked up by key through ResourceUtil on every
        // click rather than cached in the activity.
        Bundle shareBundle = new ShareDialogFragment.Builder()
                .setTitle("魔力抓娃娃，注册送金币，娃娃快递送到家!")
                .setContent("真实远程抓娃娃神器，好玩有趣，注册送金币，不排队，定期推出主题房间等粉丝活动。")
                .setImageUrl(ResourceUtil.getString("share_app_image_url", this))
                .setWeiboImageUrl(ResourceUtil.getString("share_app_weibo_image_url", this))
                .setUrl(ResourceUtil.getString("share_app_url", this))
                .setFrom(1)
                .toBundle();
        Navigator.showShareDialog(this, shareCallback, shareBundle);
    }

    /**
     * Receives the share outcome: success and failure each show a toast, and cancel is ignored
     * silently.
     */
    private ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onSuccess(SharePlatform platform) {
            showToast("分享成功");
        }

        @Override
        public void onFail(SharePlatform platform) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SharePlatform platform) {
        }
    };

    @OnClick(R.id.logout)
    void onLogoutClick() {
        // The session is logged out first, and the rows are then hidden directly, because the
        // visibility check in onCreate does not run again.
        MagicSession.getInstance().logout();
        mEditUserInfoLayout.setVisibility(View.GONE);
        mLogoutLayout.setVisibility(View.GONE);
        showToast("退出成功");
    }

    @OnClick(R.id.wechatServiceLayout)
    void onWechatClick() {
        // The transaction is opened first so that removing an old dialog and showing the new one
        // happen in a single commit, which show() performs.
        FragmentTransaction tag = getSupportFragmentManager().beginTransaction();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Any dialog still registered under the same tag is removed, so repeated taps do not stack
        // two copies.
        Fragment weChatDialog = supportFragmentManager.findFragmentByTag("weChatDialog");
        if (weChatDialog != null) {
            tag.remove(weChatDialog);
        }

        tag.addToBackStack(null);
        new WeChatServiceDialog().show(tag, "weChatDialog");
    }

    @OnClick(R.id.aboutUsLayout)
    void onAboutUsClick() {
        Intent about = new Intent(this,AboutUsActivity.class);
        startActivity(about);
    }
}

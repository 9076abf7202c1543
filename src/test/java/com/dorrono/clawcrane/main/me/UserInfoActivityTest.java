/*
 * Tests the profile screen opened by a signed-in user from the Me tab. A blank nickname is
 * refused, and pressing back with edits asks before leaving; choosing to stay keeps the screen
 * open. A valid nickname is then saved, and the screen finishes with RESULT_OK and updates the
 * session's user. Taps use LoginDialogFragmentTest.click, so each tap is followed by idle time.
 */
package com.dorrono.clawcrane.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.login.LoginDialogFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import standin.server.TestApp;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UserInfoActivityTest {

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    @Test
    public void aChangedNicknameIsSavedAfterTheEmptyNameAndLeaveWithEditsPrompts() throws Exception {
        Activity main = TestApp.start(() -> TestApp.signIn("13906002001")).get();
        TestApp.idleFor(1500);
        LoginDialogFragmentTest.click(main, R.id.tabbar_me_icon, true);
        LoginDialogFragmentTest.click(main, R.id.me_login_btn, false);
        // The profile is started for a result; the intent is taken from the shadow and the
        // activity is built by hand.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Opened from the Me tab rather than from a login, so FROM_TYPE is FROM_OTHER.
        assertEquals(UserInfoActivity.FROM_OTHER, intent.getIntExtra(UserInfoActivity.FROM_TYPE, 0));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        TextView nickname = profile.findViewById(R.id.nickName);
        assertEquals(MagicSession.getInstance().getUser().getNickname(), nickname.getText().toString());

        // A single space counts as no name, so saving is refused with a toast.
        nickname.setText(" ");
        LoginDialogFragmentTest.click(profile, R.id.title_right_text, false);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // Back with unsaved edits shows a dialog, and its negative button keeps the activity open.
        profile.onBackPressed();
        AlertDialog leave = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(profile.isFinishing());

        nickname.setText("抓娃娃达人");
        LoginDialogFragmentTest.click(profile, R.id.title_right_text, false);
        // Saving waits on the server's answer, after which the screen finishes.
        TestApp.idleUntil("the profile saved", profile::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("抓娃娃达人", MagicSession.getInstance().getUser().getNickname());
    }
}

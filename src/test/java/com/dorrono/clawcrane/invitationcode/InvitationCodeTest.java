/*
 * Drives the invitation-code screen in Robolectric against the TestServer backend. openInvitation
 * starts the app with a given sign-in step, taps through the Me tab, builds InvitationCodeActivity
 * from the intent the tap started, and waits until the user's code is shown. The tests then type
 * and submit codes, or open the share dialog, and wait on toasts and logs as the sign that the
 * server answered. Because each test signs in with numbers from newPhone, each test runs as fresh
 * users, and TestApp.finish tears the app down after every test.
 */
package com.dorrono.clawcrane.invitationcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.bean.InvitationCodeResponseBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.view.ShareDialogFragment;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.TestApp;

/**
 * The invitation screen from the Me tab: my code, redeeming a friend's code, and the invite poster
 * shared to a platform.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InvitationCodeTest {
    /**
     * Counter behind newPhone; static, so numbers keep rising across all tests of the class and no
     * two sign-ins share a phone.
     */
    private static int phones;

    private InvitationCodeActivity screen;

    private static String newPhone() {
        // Pads the counter to four digits, so the first call gives "13800000001" and the second
        // "13800000002"; numbers stay distinct for up to 9999 calls.
        return String.format("1380000%04d", ++phones);
    }

    /** Signs in as a new user and returns the user's own code, through the app's requests. */
    private static String newUsersCode() throws Exception {
        TestApp.signIn(newPhone());
        // The request runs under the session that signIn just opened, so the code returned is that
        // user's; a later signIn replaces the session, which is how tests obtain a friend's code
        // before switching to the user who redeems it.
        return TestApp.await(MagicApiRequest.create(InvitationCodeResponseBean.class)
                .url(ApiUrls.INVITATIONCODE).execute()).getInvitationCode().getCode();
    }

    /** Starts the program signed in and opens the invitation screen from the Me tab. */
    private void openInvitation(TestApp.Step signIn) throws Exception {
        Activity main = TestApp.start(signIn).get();
        // Lets the main screen settle before the tab bar is tapped.
        TestApp.idleFor(1000);
        ((ViewGroup) main.findViewById(R.id.navigation_tab_bar)).getChildAt(1).performClick();
        TestApp.idleFor(100);
        main.findViewById(R.id.invitation_code).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // here and the activity is built and set up by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(InvitationCodeActivity.class, intent).setup().get();
        // Tests start only once the server's code has reached the screen; before that the text is
        // empty.
        TestApp.idleUntil("my code", () -> text(R.id.invitationCode).length() > 0);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void submit(String code) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.inputInvitationCode)).setText(code);
        // Clearing the last toast makes the wait below end only on a toast raised by this submit,
        // not on one left over from an earlier step.
        ShadowToast.reset();
        screen.findViewById(R.id.submit).performClick();
        TestApp.idleUntil("the answer to " + code, () -> ShadowToast.getTextOfLatestToast() != null);
    }

    private void openInputTab() {
        screen.findViewById(R.id.inputInvitation).performClick();
        TestApp.idleFor(100);
    }

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    @Test
    public void myCodeShowsWithItsUseCount() throws Exception {
        openInvitation(() -> TestApp.signIn(newPhone()));
        // The code must be six characters drawn from A–Z and 2–9; the message shows the actual
        // text when it fails.
        assertTrue(text(R.id.invitationCode), text(R.id.invitationCode).matches("[A-Z2-9]{6}"));
        assertEquals("我已邀请了 0 位好友。", text(R.id.inviteCount));
        assertEquals(View.GONE, screen.findViewById(R.id.errorView).getVisibility());
        assertEquals("邀请码", text(R.id.title_text));
    }

    @Test
    public void aFriendsCodeAddsCoinsAndShowsTheInvitedState() throws Exception {
        // A one-element array lets the sign-in lambda hand back the friend's code, since a lambda
        // can only capture effectively final locals.
        String[] friend = new String[1];
        openInvitation(() -> {
            // The friend signs in first and the redeeming user last; the last sign-in is the
            // session the screen uses.
            friend[0] = newUsersCode();
            TestApp.signIn(newPhone());
        });
        String mine = text(R.id.invitationCode);
        openInputTab();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inviteLayout).getVisibility());

        // Both the empty and the own code are refused before the form changes, so inviteLayout
        // stays visible.
        submit("");
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        submit(mine);
        assertEquals("不能使用自己的邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inviteLayout).getVisibility());

        submit(friend[0]);
        assertEquals("邀请成功，获得50魔力币", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.invitedLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.inviteLayout).getVisibility());
        // The register reward and the code's reward.
        TestApp.idleUntil("the new balance", () -> MagicSession.getInstance().getUser().getCoin() == 150);
    }

    @Test
    public void aSecondCodeIsRefusedByTheServerAndTheScreenThenShowsTheInvitedState() throws Exception {
        String[] friends = new String[2];
        openInvitation(() -> {
            friends[0] = newUsersCode();
            friends[1] = newUsersCode();
            TestApp.signIn(newPhone());
        });
        openInputTab();
        // Meanwhile the same account uses the first code on another phone.
        TestApp.await(MagicApiRequest.create(BaseResult.class).post(ApiUrls.USE_INVITATIONCODE)
                .param("code", friends[0]).execute());

        // The open screen still shows the input form, so only the server's answer reveals that a
        // code was already used.
        submit(friends[1]);
        assertEquals("你已使用过邀请码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inviteLayout).getVisibility());

        // A fresh activity reloads the state from the server, and its input tab then shows the
        // invited state instead of the form.
        screen.finish();
        Intent again = new Intent(RuntimeEnvironment.getApplication(), InvitationCodeActivity.class);
        screen = Robolectric.buildActivity(InvitationCodeActivity.class, again).setup().get();
        TestApp.idleUntil("my code", () -> text(R.id.invitationCode).length() > 0);
        openInputTab();
        TestApp.idleUntil("the invited state", () -> screen.findViewById(R.id.invitedLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.inviteLayout).getVisibility());
    }

    @Test
    public void theInviteMakesThePosterAndSharesItToAPlatformWithItsEvent() throws Exception {
        // A new user who never uploaded an avatar: the poster draws the one the server gave.
        openInvitation(() -> TestApp.signIn(newPhone()));
        screen.findViewById(R.id.invite).performClick();
        // The fragment exists before its view is made, so the wait checks both.
        TestApp.idleUntil("the share dialog", () -> share() != null && share().getView() != null);
        // The dialog gets the poster as a file path in its IMAGE_PATH argument.
        File poster = new File(share().getArguments().getString(ShareDialogFragment.IMAGE_PATH));
        assertEquals("invite_local.jpg", poster.getName());
        assertTrue(poster.length() > 0);

        // Clearing the log makes get(0) below the first entry written by this share.
        ShadowLog.clear();
        share().getView().findViewById(R.id.shareWeChatCircle).performClick();
        TestApp.idleUntil("the share's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // There is no WeChat here, so the share fails as on a phone without it.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // The share library's log line names the poster file, proving the poster was handed to the
        // share.
        assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.contains(poster.getPath()));
        assertEquals("inviteCodeShare {sharePlatform=微信朋友圈}", ShadowLog.getLogsForTag("Answers").get(0).msg);
    }

    private ShareDialogFragment share() {
        // The share dialog is added under the tag "share".
        return (ShareDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("share");
    }
}

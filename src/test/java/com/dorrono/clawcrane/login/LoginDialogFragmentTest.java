/*
 * Tests the login dialog as reached from the main screen. The first test walks a new user through
 * phone-code login: the other sign-in mode failing, local phone checks, a send countdown that
 * outlasts a closed dialog, a wrong code, the profile step for new users, and the coins shown
 * afterwards. The second shows a call answered 401 opening the dialog, which ends the call with
 * that error when closed and retries it when the user logs in. The static helpers are shared with
 * other screen tests.
 */
package com.dorrono.clawcrane.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.main.me.UserInfoActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.server.Core;
import standin.server.TestApp;
import standin.server.TestServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginDialogFragmentTest {
    /**
     * Two separate numbers keep the second test's user apart from the one registered in the first
     * test.
     */
    private static final String PHONE = "13906001001";
    private static final String PHONE_401 = "13906001002";

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    @Test
    public void aNewUserLogsInByPhoneCodeAndSeesTheRegisterCoins() throws Exception {
        FragmentActivity main = (FragmentActivity) TestApp.start().get();
        TestApp.idleFor(1500);
        // The tab's icon is not the clickable view, so the tap goes to its parent.
        click(main, R.id.tabbar_me_icon, true);
        View first = openLoginDialog(main);
        // The default reward shows until the server's arrives.
        TestApp.idleUntil("the register reward", () -> "新用户注册即送100魔力币".equals(text(first, R.id.login_reward_coin_tip)));
        // root is reassigned after the dialog reopens, while first stays effectively final for the
        // lambda above.
        View root = first;
        // WeChat mode first: with no WeChat app here, the sign-in fails and says so.
        click(root, R.id.login_button, false);
        TestApp.idleUntil("the WeChat failure", () -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MagicSession.getInstance().isLoggedIn());

        click(root, R.id.login_mode_tip, false);
        assertEquals(View.VISIBLE, root.findViewById(R.id.login_mobile_mode_input).getVisibility());
        ((TextView) root.findViewById(R.id.login_edittext_phone)).setText("12345");
        // A five-digit number is refused on the device, so the toast is there without waiting for
        // the server.
        click(root, R.id.login_send_code, false);
        assertEquals("手机号码错误", ShadowToast.getTextOfLatestToast());
        ((TextView) root.findViewById(R.id.login_edittext_phone)).setText(PHONE);
        click(root, R.id.login_send_code, false);
        TestApp.idleUntil("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // After a send the button stays disabled while its countdown runs.
        assertFalse(root.findViewById(R.id.login_send_code).isEnabled());

        // Closing the dialog cancels it; the countdown goes on for the next one.
        click(root, R.id.login_close, false);
        // Closing removes the fragment, so the lookup by tag finds nothing.
        assertNull(loginDialog(main));
        root = openLoginDialog(main);
        click(root, R.id.login_mode_tip, false);
        // A second later the new dialog still shows the running countdown, which shows that the
        // countdown did not end with the closed dialog.
        TestApp.idleFor(1000);
        assertFalse(root.findViewById(R.id.login_send_code).isEnabled());
        assertTrue(text(root, R.id.login_send_code).endsWith("重新发送"));

        // The code the server issued; the next line types a different one, "1111" when the real
        // code is "0000" and "0000" otherwise, so the wrong-code case is certain.
        String code = TestServer.signInCode(PHONE);
        ((TextView) root.findViewById(R.id.login_edittext_phone)).setText(PHONE);
        ((TextView) root.findViewById(R.id.login_edittext_code)).setText(code.equals("0000") ? "1111" : "0000");
        click(root, R.id.login_button, false);
        TestApp.idleUntil("the wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MagicSession.getInstance().isLoggedIn());

        ((TextView) root.findViewById(R.id.login_edittext_code)).setText(code);
        click(root, R.id.login_button, false);
        ShadowActivity shadow = shadowOf(main);
        // peek waits without taking the intent; getNext below then takes it.
        TestApp.idleUntil("the profile opened", () -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals("注册成功，获得100魔力币", ShadowToast.getTextOfLatestToast());
        Intent profile = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The FROM_TYPE extra tells the profile that a new user arrived from login and may rename.
        assertEquals(UserInfoActivity.FROM_LOGIN_IS_NEW_TRY_CHANGE_USER_NAME, profile.getIntExtra(UserInfoActivity.FROM_TYPE, 0));
        assertTrue(MagicSession.getInstance().isLoggedIn());

        // Back from the profile, the dialog closes as a login.
        shadow.receiveResult(profile, Activity.RESULT_CANCELED, null);
        TestApp.idleUntil("the dialog closed", () -> loginDialog(main) == null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MagicSession.getInstance().getUser().getNickname(), text(main.getWindow().getDecorView(), R.id.me_login_btn));
        click(main, R.id.tabbar_home_icon, true);
        View coins = main.findViewById(R.id.toolbar_title_home_right_num);
        assertEquals(View.VISIBLE, coins.getVisibility());
        // The home coin counter shows the 100 coins of the register reward.
        assertEquals("100", ((TextView) coins).getText().toString());
    }

    @Test
    public void anUnauthorizedCallOpensTheLoginDialogThatReleasesItOnCancelAndRetriesItOnLogin() throws Exception {
        FragmentActivity main = (FragmentActivity) TestApp.start().get();
        TestApp.idleFor(1500);
        // The client now holds a valid token; the logout below makes the server forget it while
        // the client keeps sending it.
        TestApp.signIn(PHONE_401);
        // The server forgets the session's token, as when it expires.
        AtomicReference<Object> dropped = new AtomicReference<>();
        // Waiting for the logout's answer ensures the token is gone before the coin call is sent.
        MagicApiRequest.create().post(ApiUrls.USER_LOGOUT).listener(dropped::set).send();
        TestApp.idleUntil("the token dropped", () -> dropped.get() != null);

        AtomicReference<Object> outcome = new AtomicReference<>();
        // The callback stores whichever arrives, the error or the coin value, so one reference
        // tells both outcomes.
        MagicSession.getInstance().fetchCoin().done((e, coin) -> outcome.set(e != null ? e : coin));
        TestApp.idleUntil("the login dialog", () -> loginDialog(main) != null && loginDialog(main).getView() != null);
        click(loginDialog(main).getView(), R.id.login_close, false);
        TestApp.idleUntil("the call released", () -> outcome.get() != null);
        // Closing the dialog ends the pending call with the original 401 response.
        assertEquals(401, ((VolleyError) outcome.get()).networkResponse.statusCode);

        // Cleared so the next wait ends only on the retried call.
        outcome.set(null);
        MagicSession.getInstance().fetchCoin().done((e, coin) -> outcome.set(e != null ? e : coin));
        TestApp.idleUntil("the login dialog", () -> loginDialog(main) != null && loginDialog(main).getView() != null);
        logInByPhone(loginDialog(main).getView(), PHONE_401);
        TestApp.idleUntil("the call retried", () -> outcome.get() != null);
        // After login the same call is sent again and returns the new user's balance, the register
        // reward.
        assertEquals(Core.REGISTER_REWARD, outcome.get());
        assertNull(loginDialog(main));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs in through the login dialog's phone mode, with the code that the server sent.
     */
    public static void logInByPhone(View dialog, String phone) throws InterruptedException {
        // A new dialog opens in the other sign-in mode, so this tap switches to phone mode before
        // typing.
        click(dialog, R.id.login_mode_tip, false);
        ((TextView) dialog.findViewById(R.id.login_edittext_phone)).setText(phone);
        click(dialog, R.id.login_send_code, false);
        TestApp.idleUntil("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) dialog.findViewById(R.id.login_edittext_code)).setText(TestServer.signInCode(phone));
        click(dialog, R.id.login_button, false);
    }

    private static LoginDialogFragment loginDialog(FragmentActivity activity) {
        // The dialog is added under its class name as tag.
        return (LoginDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.class.getName());
    }

    private static View openLoginDialog(FragmentActivity main) throws InterruptedException {
        click(main, R.id.me_login_btn, false);
        TestApp.idleUntil("the login dialog", () -> loginDialog(main) != null && loginDialog(main).getView() != null);
        return loginDialog(main).getView();
    }

    /**
     * A tap; ButterKnife takes one tap per frame, so the frame runs before the next.
     */
    public static void click(Object where, int id, boolean parent) {
        // where must be an Activity or a View; any other object fails the cast.
        View view = where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id);
        (parent ? (View) view.getParent() : view).performClick();
        // Each tap is followed by 200 ms of idle time, so the next tap lands in a later frame.
        TestApp.idleFor(200);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Checks the signed-in session across restarts against the test server. initNetwork repeats the
 * app's network setup with MagicSession as the OkHttp interceptor; calling it again acts as a
 * restart that reads the saved session from the "session" preferences. A phone sign-in stores a
 * token that a restarted session sends, and a bound toolbar follows coin updates. A saved token
 * the server rejects gets a 401, which logs the session out when no screen can sign in. Calls
 * return Promises, which await resolves by idling the main looper.
 */
package com.dorrono.clawcrane.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.databinding.ToolbarBinding;
import com.dorrono.clawcrane.bean.AccountResponseBean;
import com.dorrono.clawcrane.bean.BaseResult;
import com.dorrono.clawcrane.bean.LoginBean;
import com.dorrono.clawcrane.bean.User;
import com.dorrono.libs.magichttp.HttpManager;
import com.dorrono.libs.magichttp.cookieStore.PersistentCookieStore;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import me.galterix.utils.async.Promise;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.TestServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicSessionTest {
    /**
     * Preference key of the stored token, and also the header the restarted session sends it
     * under.
     */
    private static final String TOKEN = "X-Zhua-Token";

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * What MainApp.initNetwork does, as at each start of the app.
     */
    private MagicSession initNetwork() throws Exception {
        TestServer.start();
        ApiUrls.init(app);
        MagicSession.init(app);
        // Requests made through HttpManager pass through MagicSession as interceptor; the 5-second
        // timeouts end a stalled call well inside await's limit.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(MagicSession.getInstance())
                .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
        HttpManager.init(app.getCacheDir(), HttpManager.generateOkHttpStack(app, new PersistentCookieStore(app), client));
        return MagicSession.getInstance();
    }

    /**
     * A session that a restart brings back, whose token the server no longer knows.
     */
    private MagicSession staleSession() throws Exception {
        // commit writes synchronously, so both values are stored before initNetwork reads them;
        // the session then counts as logged in from the stored data alone.
        prefs.edit().putString(TOKEN, "expired").putString("user", "{\"id\":\"99\",\"coin\":5}").commit();
        MagicSession session = initNetwork();
        assertTrue(session.isLoggedIn());
        return session;
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Promise<T> promise) throws Exception {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        // The callback stores [error, value], and a non-null array ends the loop even when both
        // are null.
        promise.done((e, value) -> outcome.set(new Object[]{e, value}));
        long end = System.currentTimeMillis() + 15000;
        while (outcome.get() == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            // Callbacks arrive on the main looper, so it is idled between checks; the 15-second
            // deadline fails the test instead of hanging.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (outcome.get()[0] != null) {
            // Rethrown as is, so a VolleyError reaches awaitError's catch.
            throw (Exception) outcome.get()[0];
        }
        return (T) outcome.get()[1];
    }

    private static LoginBean signIn(String phone) throws Exception {
        BaseResult sent = await(MagicApiRequest.create(BaseResult.class)
                .url(ApiUrls.USER_SEND_CODE).param("phone", phone).execute());
        assertTrue(sent.isSuccess());
        return await(MagicApiRequest.create(LoginBean.class).url(ApiUrls.USER_LOGIN)
                .param("phone", phone).param("captcha", TestServer.signInCode(phone)).execute());
    }

    private static VolleyError awaitError(Promise<?> promise) throws Exception {
        try {
            await(promise);
        } catch (VolleyError e) {
            return e;
        }
        // Reached only when the call succeeded; an exception other than VolleyError passes
        // through.
        throw new AssertionError("the call succeeded");
    }

    @Test
    public void phoneLoginKeepsTheTokenThatTheNextCallsSendAndTheCoinsShowInTheToolbar() throws Exception {
        MagicSession session = initNetwork();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.navigation_toolbar);
        ToolbarBinding binding = DataBindingUtil.bind(activity.findViewById(R.id.navigation_toolbar));
        binding.setUser(session.getUser());
        TextView coins = activity.findViewById(R.id.toolbar_title_home_right_num);

        LoginBean login = signIn("13800000001");
        assertTrue(login.isSuccess());
        assertTrue(login.isNew());
        User user = login.getUser();
        // The login's coin is copied onto the user before the session keeps it.
        user.setCoin(login.getCoin());
        session.login(user);
        String token = prefs.getString(TOKEN, null);
        assertNotNull(token);

        // Setting 0 first means the later 100 can only come from the fetched balance.
        session.updateCoin(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", coins.getText().toString());
        long coin = await(session.fetchCoin());
        session.updateCoin(coin);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", coins.getText().toString());

        MagicSession restarted = initNetwork();
        assertTrue(restarted.isLoggedIn());
        assertEquals(user.getId(), restarted.getUser().getId());
        assertEquals(token, restarted.getHeaders().get(TOKEN));
        assertEquals(100L, (long) await(restarted.fetchCoin()));
    }

    @Test
    public void unauthorizedCallFailsWhenNoScreenCanSignIn() throws Exception {
        MagicSession session = staleSession();
        VolleyError error = awaitError(MagicApiRequest.newBuilder(AccountResponseBean.class).get(ApiUrls.ACCOUNT).promise());
        // The stale token gets a 401; with no activity to sign in from, the call fails and the
        // session and its stored user are cleared.
        assertEquals(401, error.networkResponse.statusCode);
        assertFalse(session.isLoggedIn());
        assertNull(prefs.getString("user", null));
    }
}

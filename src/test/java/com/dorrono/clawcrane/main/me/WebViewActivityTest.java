/*
 * Checks that a page opened through the app's link scheme can use the JavaScript bridge to ask for
 * a login, and that after the login the page is loaded again with the session's headers.
 * Robolectric's web view runs no script, so a Rhino context evaluates a small browser model
 * (BROWSER) followed by the page (PAGE). The page's calls on named objects are passed through
 * JavascriptInterfaces to the Java objects the activity registered on the web view. Scripts the
 * activity evaluates are read back from the shadow and run in the same scope.
 */
package com.dorrono.clawcrane.main.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.http.MagicSession;
import com.dorrono.clawcrane.login.LoginDialogFragment;
import com.dorrono.clawcrane.login.LoginDialogFragmentTest;
import com.dorrono.libs.webviewlib2.MagicWebView;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

import standin.server.TestApp;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebViewActivityTest {
    /**
     * The same number is signed in before the outside-link check and then logged in again through
     * the dialog.
     */
    private static final String PHONE = "13906003001";

    /**
     * A page, run by a JavaScript engine in place of the web view's: it asks for the bridge and,
     * once the bridge is ready, calls the app's "login" handler.
     */
    private static final String PAGE = ""
            + "document.addEventListener('WebViewJavascriptBridgeReady', function () {\n"
            + "  WebViewJavascriptBridge.callHandler('login', {from: 'page'});\n"
            + "});\n"
            + "androidPreBridge.inject();\n";

    @After
    public void finish() throws Exception {
        TestApp.finish();
    }

    @Test
    public void aDeepLinkedPageCallingTheBridgesLoginHandlerOpensTheLoginDialogAndReloadsSignedIn() throws Exception {
        FragmentActivity main = (FragmentActivity) TestApp.start().get();
        TestApp.idleFor(1500);
        // A user who has signed out.
        TestApp.signIn(PHONE);
        // A link to another site's page loads nothing, so that site gets neither the session nor
        // the bridge.
        Intent away = new Intent(Intent.ACTION_VIEW, Uri.parse("molizhua://webview?url=" + Uri.encode("http://example.com/share/app")));
        // setup runs the activity through create, start and resume, so any load it would make has
        // already happened when the URL is read.
        MagicWebView awayView = Robolectric.buildActivity(WebViewActivity.class, away).setup().get().findViewById(R.id.webView);
        // A null last URL means loadUrl was never called for the outside host.
        assertNull(shadowOf(awayView).getLastLoadedUrl());
        // The session made for the outside-link check is dropped here, so the app's own page opens
        // signed out and the bridge's login request has work to do.
        MagicSession.getInstance().logout();
        String page = "http://127.0.0.1:18080/share/app";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("molizhua://webview?url=" + Uri.encode(page)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager shows that the manifest routes this link to
        // WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        FragmentActivity web = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        MagicWebView webView = web.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());
        // Signed out, the first load carries no token header.
        assertFalse(shadow.getLastAdditionalHttpHeaders().containsKey("X-Zhua-Token"));
        // The shadow does not call the web view client itself, so onPageFinished is fired by hand,
        // as a real web view would fire it after the load.
        shadow.getWebViewClient().onPageFinished(webView, page);

        Context js = Context.enter();
        try {
            // Level -1 runs scripts in Rhino's interpreter instead of compiling them to bytecode.
            js.setOptimizationLevel(-1);
            Scriptable scope = js.initStandardObjects();
            // Gives the scripts a global webView whose call method BROWSER's stubs use to reach
            // the activity's interfaces.
            ScriptableObject.putProperty(scope, "webView", Context.javaToJS(new JavascriptInterfaces(shadow), scope));
            // BROWSER comes first because PAGE uses its document and androidPreBridge. PAGE's
            // inject call goes to the app's androidPreBridge interface, and any script the app
            // then evaluates is only recorded by the shadow.
            js.evaluateString(scope, BROWSER + PAGE, "page", 1, null);
            TestApp.idleUntil("the bridge's script", () -> shadow.getLastEvaluatedJavascript() != null);
            // The recorded bridge script runs in the same scope, where it can use BROWSER's
            // document to raise the ready event PAGE listens for. Calls back to the app go through
            // _WebViewJavascriptBridge.
            js.evaluateString(scope, shadow.getLastEvaluatedJavascript(), "webviewjavascriptbridge.js", 1, null);
        } finally {
            // Each Context.enter must be matched by an exit on the same thread, so the exit sits
            // in finally and still runs when a script throws.
            Context.exit();
        }
        // The dialog is found by its tag, and the wait also covers its view, which is created
        // after the fragment is added.
        TestApp.idleUntil("the login dialog", () -> loginDialog(web) != null && loginDialog(web).getView() != null);

        LoginDialogFragmentTest.logInByPhone(loginDialog(web).getView(), PHONE);
        // The reload is detected by the token header appearing among the last load's extra
        // headers.
        TestApp.idleUntil("the page reloaded signed in", () -> shadow.getLastAdditionalHttpHeaders().containsKey("X-Zhua-Token"));
        assertEquals(page, shadow.getLastLoadedUrl());
        // The reloaded page is sent exactly the session's headers, not just the token.
        assertEquals(MagicSession.getInstance().getHeaders(), shadow.getLastAdditionalHttpHeaders());
    }

    /**
     * What the web view gives a page: its window and document, with events, and the objects that
     * the app added to it.
     */
    private static final String BROWSER = ""
            + "var window = this;\n"
            + "var listeners = {};\n"
            + "var document = {\n"
            + "  createEvent: function () { return { initEvent: function (type) { this.type = type; } }; },\n"
            + "  addEventListener: function (type, listener) { listeners[type] = listener; },\n"
            + "  dispatchEvent: function (event) { if (listeners[event.type]) listeners[event.type](event); }\n"
            + "};\n"
            + "var androidPreBridge = { inject: function () { webView.call('androidPreBridge', 'inject', []); } };\n"
            + "var _WebViewJavascriptBridge = { _handleMessageFromJs: function (a, b, c, d, e) {\n"
            + "  webView.call('_WebViewJavascriptBridge', '_handleMessageFromJs', [a, b, c, d, e]); } };\n";

    /**
     * Calls the methods of the app's JavaScript interfaces as the web view does, with strings.
     */
    public static final class JavascriptInterfaces {
        /**
         * Holds the shadow of the activity's web view, where the registered interface objects are
         * looked up by name.
         */
        private final ShadowWebView webView;

        JavascriptInterfaces(ShadowWebView webView) {
            this.webView = webView;
        }

        public void call(String name, String method, Object[] args) throws Exception {
            Object target = webView.getJavascriptInterface(name);
            Object[] strings = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                strings[i] = args[i] == null ? null : args[i].toString();
            }
            // getDeclaredMethods lists only the target class's own methods, not inherited ones;
            // setAccessible lets non-public ones be invoked.
            for (Method candidate : target.getClass().getDeclaredMethods()) {
                if (candidate.getName().equals(method) && candidate.isAnnotationPresent(JavascriptInterface.class)) {
                    candidate.setAccessible(true);
                    candidate.invoke(target, strings);
                }
            }
        }
    }

    /**
     * Returns null until a fragment has been added under the login dialog's class-name tag.
     */
    private static Fragment loginDialog(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.class.getName());
    }
}

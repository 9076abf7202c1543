/*
 * Exercises MagicWebView on a Robolectric activity. It checks that the library's resources resolve
 * and match the app's, and that a reply sent through the page's JavaScript interface runs the Java
 * callback on the main thread. It also checks that destroying a never-attached web view still lets
 * the next one reach the platform destroy. Robolectric's main looper runs posted work only when
 * idled, so the tests idle it after each step whose effect is posted.
 */
package com.dorrono.libs.webviewlib2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicWebViewTest {

    @Test
    public void libraryIdsReachThePinnedResources() throws Exception {
        // setup() takes the activity through create, start and resume before the web view is built
        // on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicWebView webView = new MagicWebView(activity);

        // The first child is expected to be the error view, which starts invisible.
        View errorView = webView.getChildAt(0);
        assertEquals(View.INVISIBLE, errorView.getVisibility());
        View retry = errorView.findViewById(R.id.webview_retry_btn);
        assertNotNull(retry);
        assertNotNull(activity.getDrawable(R.drawable.webview_retry_selector));
        // The two R classes are compared, so the library and the app module must resolve app_name
        // to the same text.
        assertEquals(activity.getString(com.dorrono.clawcrane.R.string.app_name), activity.getString(R.string.app_name));
        try (InputStream in = activity.getResources().openRawResource(R.raw.webviewjavascriptbridge)) {
            // The \A delimiter makes the whole stream one token; on an empty resource next() would
            // throw instead of returning an empty string.
            String js = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(js.contains("_handleMessageFromJava"));
        }
    }

    @Test
    public void thePagesAnswerToAMessageRunsItsCallbackOnTheUiThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicWebView webView = new MagicWebView(activity);
        activity.setContentView(webView);
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        webView.sendWithCallback("{}", data -> ranOn.set(Thread.currentThread()));
        shadowOf(Looper.getMainLooper()).idle();
        // The URL of the outgoing call carries the callback id, for example java_cb_1, and the
        // reply below must quote that id.
        Matcher callbackId = Pattern.compile("java_cb_\\d+").matcher(shadowOf(webView).getLastLoadedUrl());
        assertTrue(callbackId.find());

        // The page answers on the bridge's own thread.
        Object bridge = shadowOf(webView).getJavascriptInterface("_WebViewJavascriptBridge");
        // The reply passes the callback id second and the data "ok" third, with the other three
        // arguments null.
        Method answer = bridge.getClass().getMethod("_handleMessageFromJs",
                String.class, String.class, String.class, String.class, String.class);
        answer.setAccessible(true);
        // The reply is made from another thread, so the callback can reach the main thread only if
        // it is posted there.
        Thread page = new Thread(() -> {
            try {
                answer.invoke(bridge, null, callbackId.group(), "ok", null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        page.start();
        page.join();
        // The join above ensures the reply has returned before this idle runs whatever it posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), ranOn.get());
    }

    @Test
    public void aWebViewDestroyedWhileNotAttachedLeavesTheNextOneItsSystemDestroy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This view is destroyed while detached, and the idle then flushes anything that destroy
        // posted.
        new MagicWebView(activity).destroy();
        shadowOf(Looper.getMainLooper()).idle();

        MagicWebView next = new MagicWebView(activity);
        next.destroy();
        assertTrue(shadowOf(next).wasDestroyCalled());
    }
}

package com.dorrono.libs.webviewlib2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicWebViewTest {

    @Test
    public void libraryIdsReachThePinnedResources() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MagicWebView webView = new MagicWebView(activity);

        View errorView = webView.getChildAt(0);
        assertEquals(View.INVISIBLE, errorView.getVisibility());
        View retry = errorView.findViewById(R.id.webview_retry_btn);
        assertNotNull(retry);
        assertNotNull(activity.getDrawable(R.drawable.webview_retry_selector));
        assertEquals(activity.getString(com.dorrono.clawcrane.R.string.app_name), activity.getString(R.string.app_name));
        try (InputStream in = activity.getResources().openRawResource(R.raw.webviewjavascriptbridge)) {
            String js = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(js.contains("_handleMessageFromJava"));
        }
    }
}

package com.dorrono.clawcrane.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.dorrono.clawcrane.activity.MainActivity;
import com.dorrono.clawcrane.room.detail2.RoomDetailActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;

import standin.server.TestApp;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ClawMessageReceiverTest {

    /** A notification the user clicked, as the push service hands it to the app. */
    private static Intent clicked(String scheme) {
        Bundle extra = new Bundle();
        if (scheme != null) {
            extra.putString("scheme", scheme);
        }
        return new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage("tv.molitv.zhua")
                .putExtra("content", "新娃娃上架啦").putExtra("notified", true).putExtra("extra", extra);
    }

    @Test
    public void aClickedNotificationOpensItsSchemeOrElseTheApp() throws Exception {
        TestApp.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        while (shadow.getNextStartedActivity() != null) {
            // the program's own start
        }

        app.sendBroadcast(clicked("molizhua://room/2"));
        TestApp.idleFor(0);
        Intent opened = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("molizhua://room/2"), opened.getData());
        ResolveInfo screen = app.getPackageManager().resolveActivity(opened, 0);
        assertEquals(RoomDetailActivity2.class.getName(), screen.activityInfo.name);

        app.sendBroadcast(clicked(null));
        TestApp.idleFor(0);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}

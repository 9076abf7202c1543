/*
 * Checks that RetryHelper's BASIC_RETRY waits 2 s and then 4 s between attempts and stops after
 * three, passing on the last error. It also checks that FOREVER_3_SECONDS makes no retry while the
 * network is disconnected and retries after a connectivity broadcast. failingUntil builds the
 * attempt, and its thrown list both counts attempts and keeps each error for identity checks.
 */
package me.galterix.sbeauty.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.PromiseFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetryHelperTest {

    /** Fails with a new exception on each attempt before the given one, then gives its number. */
    private static PromiseFactory<Integer> failingUntil(int success, List<Exception> thrown) {
        return new PromiseFactory<Integer>() {
            @Override
            public void run(Promise.Locker<Integer> locker) {
                // The attempt number comes from the failures so far: with success 3, attempts 1
                // and 2 reject and attempt 3 resolves with 3.
                int attempt = thrown.size() + 1;
                if (attempt < success) {
                    IOException e = new IOException("attempt " + attempt);
                    thrown.add(e);
                    locker.reject(e);
                } else {
                    locker.resolve(attempt);
                }
            }
        };
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void basicRetryWaitsLongerEachTimeAndGivesUpAfterThreeAttempts() {
        Application app = RuntimeEnvironment.getApplication();
        List<Exception> thrown = new ArrayList<>();
        Object[] outcome = new Object[2];
        new RetryHelper<>(app, failingUntil(3, thrown), RetryHelper.FailoverPolicy.BASIC_RETRY).execute()
                .done((e, v) -> { outcome[0] = e; outcome[1] = v; });
        // Attempts run at 0, 2000 and 6000 ms. At 1900 one has failed, at 5800 two have and the
        // third is pending, and at 6100 it has resolved.
        idleFor(1_900);
        assertEquals("the first retry waits 2 s", 1, thrown.size());
        idleFor(200 + 3_700);
        assertEquals("the second waits 4 s", 2, thrown.size());
        assertNull(outcome[1]);
        idleFor(300);
        assertNull(outcome[0]);
        assertEquals(3, outcome[1]);

        List<Exception> always = new ArrayList<>();
        // 99 is never reached; the 30 s window covers the three attempts, and the final error must
        // be the third failure itself.
        new RetryHelper<>(app, failingUntil(99, always), RetryHelper.FailoverPolicy.BASIC_RETRY).execute()
                .done((e, v) -> outcome[0] = e);
        idleFor(30_000);
        assertEquals(3, always.size());
        assertSame(always.get(2), outcome[0]);
    }

    @Test
    public void anOfflineRetryWaitsForTheNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Robolectric's connectivity shadow reports a disconnected Wi-Fi network as the active
        // one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        List<Exception> thrown = new ArrayList<>();
        Object[] value = new Object[1];
        new RetryHelper<>(app, failingUntil(2, thrown), RetryHelper.FailoverPolicy.FOREVER_3_SECONDS).execute()
                .done((e, v) -> value[0] = v);
        // A whole minute offline yields only the first attempt.
        idleFor(60_000);
        assertEquals(1, thrown.size());
        assertNull(value[0]);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast lets the retry go ahead; idleFor(0) runs it without moving the clock, and
        // attempt 2 resolves with 2.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(0);
        assertEquals(2, value[0]);
    }
}

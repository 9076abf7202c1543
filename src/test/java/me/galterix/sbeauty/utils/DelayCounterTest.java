/*
 * Checks that a task transformed by DelayCounter.get("fetch", 1_000) runs its first request at
 * once and holds a later one until 1000 ms after the previous run. A request whose deferred is
 * settled before its turn never runs. Run times come from SystemClock, which Robolectric moves
 * forward only in idleFor.
 */
package me.galterix.sbeauty.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.PromiseFactory;
import me.galterix.utils.async.resolver.PromiseDeferred;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DelayCounterTest {

    @Test
    public void runsAreSpacedByTheIntervalAndASettledRunIsSkipped() {
        List<Long> runs = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        long start = android.os.SystemClock.elapsedRealtime();
        PromiseFactory<Void> task = DelayCounter.get("fetch", 1_000).transform(new PromiseFactory<Void>() {
            @Override
            public void run(Promise.Locker<Void> locker) {
                // Records each run as milliseconds since start.
                runs.add(android.os.SystemClock.elapsedRealtime() - start);
                locker.resolve();
            }
        });

        task.make(PromiseDeferred.make());
        assertEquals("the first run starts at once", List.of(0L), runs);

        // The second request comes at 400 ms, so after 599 more ms it has still not run at 999 ms,
        // and it runs at 1000 after one more ms; the third is resolved before its turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        task.make(PromiseDeferred.make());
        PromiseDeferred<Void> cancelled = PromiseDeferred.make();
        task.make(cancelled);
        cancelled.resolve();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertEquals(1, runs.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("the second run waits for the rest of the interval; the settled one never runs",
                List.of(0L, 1_000L), runs);
    }
}

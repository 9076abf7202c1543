/*
 * Exercises the Promise library. A promise settles once, with the first settle winning, and done
 * callbacks are posted to its looper in the order registered, even after it has settled.
 * Concurrent settles from many threads deliver a single value, and each resolver kind decides
 * whether a rejection is recovered or passed on. all, race and timeout combine promises. Most
 * tests run on the paused main looper and advance it with idle(), while one runs a promise on a
 * HandlerThread and waits on latches.
 */
package me.galterix.utils.async;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.PromiseDeferred;
import me.galterix.utils.async.resolver.PromiseResolver;
import me.galterix.utils.async.resolver.SimpleResolver;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PromiseTest {

    /**
     * Runs every task due now on the main looper, including tasks posted while it runs, without
     * moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstSettleWinsAndCallbacksArePostedInOrder() {
        final List<String> events = new ArrayList<>();
        // Slot 0 holds done() before any settle, and slot 1 holds it after all three attempts.
        final boolean[] lockerDone = new boolean[2];
        Promise<Integer> promise = Promise.make(locker -> {
            events.add("run");
            lockerDone[0] = locker.done();
            locker.resolve(1);
            // These later settles are ignored, so every callback gets a null error and the value
            // 1.
            locker.resolve(2);
            locker.reject(new Exception("late"));
            lockerDone[1] = locker.done();
        });
        promise.done((e, v) -> events.add("a " + e + " " + v));
        promise.done((e, v) -> events.add("b " + e + " " + v));
        assertTrue("the function runs later, on the looper", events.isEmpty());
        idle();
        assertEquals(List.of("run", "a null 1", "b null 1"), events);
        assertFalse(lockerDone[0]);
        assertTrue(lockerDone[1]);

        // This callback is queued rather than called here; the idle below delivers it as the
        // fourth event.
        promise.done((e, v) -> events.add("c " + v));
        assertEquals("a settled promise still posts", 3, events.size());
        idle();
        assertEquals("c 1", events.get(3));
    }

    @Test
    public void settlingFromManyThreadsDeliversOneValueOnce() throws Exception {
        final PromiseDeferred<Integer> deferred = PromiseDeferred.make();
        final List<Integer> got = new ArrayList<>();
        deferred.promise().done((e, v) -> got.add(v));
        final CountDownLatch start = new CountDownLatch(1);
        List<Thread> threads = new ArrayList<>();
        // Eight threads wait on one latch so their settles race, with even values resolving and
        // odd ones rejecting. Which one wins is not checked, only that a single value arrives.
        for (int i = 0; i < 8; i++) {
            final int value = i;
            Thread t = new Thread(() -> {
                try {
                    start.await();
                } catch (InterruptedException ignored) {
                }
                if (value % 2 == 0) deferred.resolve(value);
                else deferred.reject(new Exception());
            });
            t.start();
            threads.add(t);
        }
        start.countDown();
        // All threads are joined before idling, so every settle attempt comes before delivery.
        for (Thread t : threads) t.join();
        idle();
        assertEquals(1, got.size());
        assertTrue(deferred.done());
    }

    @Test
    public void callbacksRunOnThePromisesLooper() throws Exception {
        HandlerThread work = new HandlerThread("work");
        work.start();
        try {
            final Thread[] ran = new Thread[2];
            final CountDownLatch workDone = new CountDownLatch(1);
            // Given the work thread's looper, both the function and its done callback run there,
            // so a latch is used to wait instead of idling the main looper.
            Promise<String> onWork = Promise.make(locker -> {
                ran[0] = Thread.currentThread();
                locker.resolve("drawn");
            }, work.getLooper());
            onWork.done((e, v) -> {
                ran[1] = Thread.currentThread();
                workDone.countDown();
            });
            assertTrue(workDone.await(5, TimeUnit.SECONDS));
            assertSame(work, ran[0]);
            assertSame(work, ran[1]);

            final Thread[] delivered = new Thread[1];
            final String[] value = new String[1];
            // The value of onWork is delivered again on the main looper.
            Promise.resolve(onWork, Looper.getMainLooper()).done((e, v) -> {
                delivered[0] = Thread.currentThread();
                value[0] = v;
            });
            // The result comes by way of the work thread, so the main looper is idled repeatedly,
            // for up to 5 s, until it arrives.
            long end = System.currentTimeMillis() + 5000;
            while (delivered[0] == null && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(5);
            }
            assertSame(Looper.getMainLooper().getThread(), delivered[0]);
            assertEquals("drawn", value[0]);
        } finally {
            // The thread is quit in finally so it stops even when an assertion fails.
            work.quit();
        }
    }

    @Test
    public void rejectionsUnwrapRecoverAndPassOn() {
        final IOException original = new IOException("offline");
        final List<Object> seen = new ArrayList<>();
        final List<Object> recovered = new ArrayList<>();
        final List<Object> passed = new ArrayList<>();

        // a thrown newException rejects with the original; exception() recovers; a null promise
        // from a PromiseResolver resolves the next step with null
        Promise.<String>reject(original).then(new DirectResolver<String, String>() {
            @Override
            public String resolve(String value) {
                return value;
            }

            @Override
            public String reject(Exception e) {
                seen.add(e);
                throw Promise.newException(e);
            }
        }).exception(t -> {
            seen.add(t);
            return Promise.resolve("recovered");
        }).then(new PromiseResolver<String, Void>() {
            @Override
            public Promise<Void> resolve(String value) {
                seen.add(value);
                return null;
            }

            @Override
            public Promise<Void> reject(Exception e) {
                // This is not reached in this chain, since the step before it recovered.
                throw Promise.newException(e);
            }
        }).done((e, v) -> seen.add("done " + e + " " + v));

        // a DirectResolver's reject value resolves the next step
        Promise.<Integer>reject(original).then(new DirectResolver<Integer, Integer>() {
            @Override
            public Integer resolve(Integer value) {
                return value;
            }

            @Override
            public Integer reject(Exception e) {
                return -1;
            }
        }).done((e, v) -> recovered.add(v));

        // a SimpleResolver passes the rejection on; a function's throw rejects its promise
        Promise.<Integer>make(locker -> {
            throw Promise.newException(original);
        }).then(new SimpleResolver<Integer, Integer>() {
            @Override
            public Integer resolve(Integer value) {
                // This is never called: the rejection skips it and reaches done as e.
                return value + 1;
            }
        }).done((e, v) -> passed.add(e));

        // One idle drains all three chains.
        idle();
        // Both the DirectResolver's reject and the exception handler see the original IOException,
        // not a wrapper.
        assertSame(original, seen.get(0));
        assertSame(original, seen.get(1));
        assertEquals("recovered", seen.get(2));
        assertEquals("done null null", seen.get(3));
        assertEquals(List.of(-1), recovered);
        assertEquals(List.of(original), passed);
    }

    @Test
    public void allRaceAndTimeout() {
        PromiseDeferred<String> first = PromiseDeferred.make();
        PromiseDeferred<Integer> second = PromiseDeferred.make();
        final Object[][] all = new Object[1][];
        Promise.all(first.promise(), second.promise()).done((e, v) -> all[0] = v);
        second.resolve(2);
        idle();
        assertNull("waits for every promise", all[0]);
        first.resolve("one");
        idle();
        // Values come in argument order, not settle order: second resolved first, yet the array
        // reads "one", 2.
        assertArrayEquals(new Object[]{"one", 2}, all[0]);

        final Exception failure = new Exception("down");
        final Exception[] allFailed = new Exception[1];
        // One rejection settles all with that error while the other promise stays pending.
        Promise.all(Promise.reject(failure), PromiseDeferred.make().promise()).done((e, v) -> allFailed[0] = e);
        idle();
        assertSame(failure, allFailed[0]);

        final TimeoutException timeout = new TimeoutException("slow");
        final Object[] raced = new Object[2];
        PromiseDeferred<String> never = PromiseDeferred.make();
        // Each race pairs a 35 s timeout with a deferred; the first deferred never settles, and
        // the second is resolved below.
        Promise.race(Promise.timeout(35_000, timeout), never.promise()).done((e, v) -> raced[0] = e);
        PromiseDeferred<String> quick = PromiseDeferred.make();
        Promise.race(Promise.timeout(35_000, timeout), quick.promise()).done((e, v) -> raced[1] = v);
        quick.resolve("authorized");
        idle();
        assertNull(raced[0]);
        assertEquals("authorized", raced[1]);
        // Advancing 35 s fires both timeouts, so the first race rejects with timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(35_000));
        assertSame(timeout, raced[0]);
        assertEquals("a late timeout does not change the winner", "authorized", raced[1]);
    }
}

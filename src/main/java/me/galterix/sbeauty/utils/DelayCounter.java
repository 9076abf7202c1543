package me.galterix.sbeauty.utils;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import me.galterix.utils.async.Promise;
import me.galterix.utils.async.PromiseFactory;

/**
 * Per-tag rate limiter. A static map holds one shared counter per tag, each recording a last
 * execution time and a minimum interval. delay returns how long remains until that interval has
 * passed since the last update, and update stamps the current time. transform wraps a
 * PromiseFactory so its work starts only after that wait, and stamps the time when the work
 * actually begins.
 */
public class DelayCounter {

    /**
     * Entries are never removed, so each tag's counter lives for the rest of the process.
     */
    private static final Map<String, DelayCounter> MAP = new HashMap<>();

    private long mLastExecuteTime;
    private long mInterval;

    private DelayCounter() {
    }

    @Nullable
    public static DelayCounter get(String tag) {
        // Returns null for a tag that has no counter yet; this overload never creates one.
        return MAP.get(tag);
    }

    @NonNull
    public static DelayCounter get(String tag, long interval) {
        DelayCounter counter = MAP.get(tag);
        if (counter == null) {
            counter = new DelayCounter();
            MAP.put(tag, counter);
        }
        // The interval is overwritten on every call, so the most recent caller's interval applies
        // to everyone sharing the tag.
        counter.mInterval = interval;
        return counter;
    }

    public long delay() {
        // elapsedRealtime is monotonic. With a last run at 10000 and an interval of 3000, a time
        // of 11500 gives 1500, and a time of 14000 gives -1000, which is clamped to 0. A counter
        // that has never been updated normally returns 0.
        long delay = mLastExecuteTime + mInterval - SystemClock.elapsedRealtime();
        return delay >= 0 ? delay : 0L;
    }

    public void update() {
        mLastExecuteTime = SystemClock.elapsedRealtime();
    }

    /**
     * {@link PromiseFactory} transformer: runs the given factory no sooner than
     * the interval after the last execution.
     *
     * @param factory the factory to wrap
     * @param <T>     the promise value type
     * @return the delayed factory
     */
    public <T> PromiseFactory<T> transform(@NonNull final PromiseFactory<T> factory) {

        return new PromiseFactory<T>() {
            @Override
            public void run(final Promise.Locker<T> deferred) {
                // The promise is checked here to skip scheduling if it has already settled. It is
                // checked again when the task fires, because it may settle during the wait.
                if (!deferred.done()) {
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            if (!deferred.done()) {
                                // The time is stamped when the work starts, not when it is
                                // scheduled. Two calls made within the same window compute the
                                // same delay, so both can run at once.
                                DelayCounter.this.update();
                                factory.run(deferred);
                            }
                        }
                    };

                    long delay = DelayCounter.this.delay();
                    if (delay > 0) {
                        deferred.postDelayed(task, delay);
                    } else {
                        // When no wait is needed, the factory runs synchronously on the calling
                        // thread.
                        task.run();
                    }
                }
            }
        };
    }

}

package me.galterix.utils.async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.galterix.utils.async.resolver.DirectResolver;
import me.galterix.utils.async.resolver.DoneResolver;
import me.galterix.utils.async.resolver.ExceptionPromiseResolver;
import me.galterix.utils.async.resolver.PromiseResolver;

/**
 * A value that arrives later. The first resolve or reject wins and later ones are ignored;
 * settling is safe from any thread. Every callback is posted to the promise's looper (the looper
 * of the thread that made it, else the main looper), even when the promise has already settled.
 */
public class Promise<T> {

    /**
     * Settles a promise; given to the code that produces the value.
     */
    public interface Locker<T> {
        Void resolve(T value);

        Void resolve();

        Void reject(Exception e);

        /**
         * True once the promise has settled.
         */
        boolean done();

        /**
         * Runs the task on the promise's looper after the delay.
         */
        void postDelayed(Runnable task, long delayMillis);
    }

    /**
     * Produces the value of a promise made by {@link #make}.
     */
    public interface DirectFunction<T> {
        void run(Locker<T> locker);
    }

    private interface Listener<T> {
        void settled(Exception reason, T value);
    }

    private final Handler handler;
    private List<Listener<? super T>> listeners = new ArrayList<>();
    private boolean settled;
    private Exception reason;
    private T value;

    protected Promise(Looper looper) {
        handler = new Handler(looper);
    }

    protected static Looper currentLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    /**
     * Runs fn later on the current looper; whatever fn throws rejects the promise.
     */
    public static <T> Promise<T> make(DirectFunction<T> fn) {
        return make(fn, currentLooper());
    }

    /**
     * Runs fn on the given looper, where the promise's callbacks run too.
     */
    public static <T> Promise<T> make(final DirectFunction<T> fn, Looper looper) {
        final Promise<T> promise = new Promise<>(looper);
        promise.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    fn.run(promise.locker());
                } catch (RuntimeException e) {
                    promise.settle(unwrap(e), null);
                }
            }
        });
        return promise;
    }

    public static <T> Promise<T> resolve(T value) {
        Promise<T> promise = new Promise<>(currentLooper());
        promise.settle(null, value);
        return promise;
    }

    /**
     * A promise that settles as the given one does, with its callbacks on the given looper.
     */
    public static <T> Promise<T> resolve(Promise<T> promise, Looper looper) {
        Promise<T> next = new Promise<>(looper);
        next.adopt(promise);
        return next;
    }

    public static <T> Promise<T> reject(Exception e) {
        Promise<T> promise = new Promise<>(currentLooper());
        promise.settle(e, null);
        return promise;
    }

    /**
     * Resolves with the values in argument order once all resolve; the first rejection rejects.
     */
    public static Promise<Object[]> all(Promise<?>... promises) {
        final Promise<Object[]> all = new Promise<>(currentLooper());
        final Object[] values = new Object[promises.length];
        final AtomicInteger left = new AtomicInteger(promises.length);
        if (promises.length == 0) {
            all.settle(null, values);
        }
        for (int i = 0; i < promises.length; i++) {
            final int index = i;
            promises[i].listen(new Listener<Object>() {
                @Override
                public void settled(Exception reason, Object value) {
                    if (reason != null) {
                        all.settle(reason, null);
                    } else {
                        values[index] = value;
                        if (left.decrementAndGet() == 0) {
                            all.settle(null, values);
                        }
                    }
                }
            });
        }
        return all;
    }

    /**
     * Settles as the first of the promises to settle.
     */
    public static Promise<Object> race(Promise<?>... promises) {
        Promise<Object> race = new Promise<>(currentLooper());
        for (Promise<?> promise : promises) {
            race.adopt(promise);
        }
        return race;
    }

    /**
     * Rejects with e after ms milliseconds.
     */
    public static <T> Promise<T> timeout(long ms, final Exception e) {
        final Promise<T> promise = new Promise<>(currentLooper());
        promise.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                promise.settle(e, null);
            }
        }, ms);
        return promise;
    }

    /**
     * Wraps t so a resolver can throw it; the promise is rejected with t itself.
     */
    public static RuntimeException newException(Throwable t) {
        return t instanceof RuntimeException ? (RuntimeException) t : new PromiseException(t);
    }

    private static Exception unwrap(Exception e) {
        Throwable cause = e.getCause();
        return e instanceof PromiseException && cause instanceof Exception ? (Exception) cause : e;
    }

    /**
     * The resolver's return value resolves the next promise, from reject too; a thrown exception
     * rejects it.
     */
    public <R> Promise<R> then(final DirectResolver<? super T, R> resolver) {
        final Promise<R> next = new Promise<>(handler.getLooper());
        listen(new Listener<T>() {
            @Override
            public void settled(Exception reason, T value) {
                try {
                    next.settle(null, reason == null ? resolver.resolve(value) : resolver.reject(reason));
                } catch (RuntimeException e) {
                    next.settle(unwrap(e), null);
                }
            }
        });
        return next;
    }

    /**
     * The next promise follows the promise the resolver returns; null resolves it with null.
     */
    public <R> Promise<R> then(final PromiseResolver<? super T, R> resolver) {
        final Promise<R> next = new Promise<>(handler.getLooper());
        listen(new Listener<T>() {
            @Override
            public void settled(Exception reason, T value) {
                try {
                    next.adopt(reason == null ? resolver.resolve(value) : resolver.reject(reason));
                } catch (RuntimeException e) {
                    next.settle(unwrap(e), null);
                }
            }
        });
        return next;
    }

    /**
     * Values pass through; a rejection is handed to the resolver, whose promise is followed.
     */
    public Promise<T> exception(final ExceptionPromiseResolver<T> resolver) {
        final Promise<T> next = new Promise<>(handler.getLooper());
        listen(new Listener<T>() {
            @Override
            public void settled(Exception reason, T value) {
                if (reason == null) {
                    next.settle(null, value);
                    return;
                }
                try {
                    next.adopt(resolver.onCatch(reason));
                } catch (RuntimeException e) {
                    next.settle(unwrap(e), null);
                }
            }
        });
        return next;
    }

    /**
     * Called with (null, value) on success, (reason, null) on failure.
     */
    public void done(final DoneResolver<? super T> resolver) {
        listen(new Listener<T>() {
            @Override
            public void settled(Exception reason, T value) {
                resolver.callback(reason, value);
            }
        });
    }

    private void adopt(Promise<? extends T> source) {
        if (source == null) {
            settle(null, null);
        } else {
            source.listen(new Listener<T>() {
                @Override
                public void settled(Exception reason, T value) {
                    settle(reason, value);
                }
            });
        }
    }

    /**
     * Settles once; returns false if the promise had already settled.
     */
    private boolean settle(Exception reason, T value) {
        List<Listener<? super T>> pending;
        synchronized (this) {
            if (settled) {
                return false;
            }
            settled = true;
            this.reason = reason;
            this.value = value;
            pending = listeners;
            listeners = null;
        }
        for (Listener<? super T> listener : pending) {
            post(listener);
        }
        return true;
    }

    /**
     * The locker that settles this promise.
     */
    protected final Locker<T> locker() {
        return new Locker<T>() {
            @Override
            public Void resolve(T value) {
                settle(null, value);
                return null;
            }

            @Override
            public Void resolve() {
                return resolve(null);
            }

            @Override
            public Void reject(Exception e) {
                settle(e, null);
                return null;
            }

            @Override
            public boolean done() {
                synchronized (Promise.this) {
                    return settled;
                }
            }

            @Override
            public void postDelayed(Runnable task, long delayMillis) {
                handler.postDelayed(task, delayMillis);
            }
        };
    }

    private void listen(Listener<? super T> listener) {
        synchronized (this) {
            if (!settled) {
                listeners.add(listener);
                return;
            }
        }
        post(listener);
    }

    private void post(final Listener<? super T> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.settled(reason, value);
            }
        });
    }

    private static class PromiseException extends RuntimeException {
        PromiseException(Throwable cause) {
            super(cause);
        }
    }
}

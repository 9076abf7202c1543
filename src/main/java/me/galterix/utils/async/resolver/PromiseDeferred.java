/*
 * Pairs a private Promise subclass with its locker so they can be handed out apart. The
 * PromiseDeferred itself goes where a locker is wanted, and each Locker method forwards to the
 * inner locker. promise() returns the promise that settles. Instances come only from make().
 */
package me.galterix.utils.async.resolver;

import me.galterix.utils.async.Promise;

/**
 * A promise with its locker, for values that are settled from a callback outside the promise.
 */
public class PromiseDeferred<T> implements Promise.Locker<T> {

    private final Deferred<T> promise = new Deferred<>();
    /**
     * Field initializers run in order, so the promise exists before its locker is taken, once,
     * here.
     */
    private final Promise.Locker<T> locker = promise.lock();

    private PromiseDeferred() {
    }

    public static <T> PromiseDeferred<T> make() {
        return new PromiseDeferred<>();
    }

    public Promise<T> promise() {
        return promise;
    }

    @Override
    public Void resolve(T value) {
        return locker.resolve(value);
    }

    @Override
    public Void resolve() {
        return locker.resolve();
    }

    @Override
    public Void reject(Exception e) {
        return locker.reject(e);
    }

    @Override
    public boolean done() {
        return locker.done();
    }

    @Override
    public void postDelayed(Runnable task, long delayMillis) {
        locker.postDelayed(task, delayMillis);
    }

    private static final class Deferred<T> extends Promise<T> {
        Deferred() {
            super(currentLooper());
        }

        Promise.Locker<T> lock() {
            return locker();
        }
    }
}

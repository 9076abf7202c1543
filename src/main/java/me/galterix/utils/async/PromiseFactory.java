package me.galterix.utils.async;

import me.galterix.utils.async.resolver.PromiseDeferred;

/**
 * Makes a promise each time it is asked, so a task can be run again (see RetryHelper).
 */
public abstract class PromiseFactory<T> {

    /**
     * Starts the task; it settles the locker when done.
     */
    public abstract void run(Promise.Locker<T> locker);

    public Promise<T> make(PromiseDeferred<T> deferred) {
        run(deferred);
        return deferred.promise();
    }
}

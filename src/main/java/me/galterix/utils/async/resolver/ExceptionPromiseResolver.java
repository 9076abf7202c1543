package me.galterix.utils.async.resolver;

import me.galterix.utils.async.Promise;

/**
 * Recovers from a rejection with another promise.
 */
public interface ExceptionPromiseResolver<T> {
    Promise<T> onCatch(Throwable t);
}

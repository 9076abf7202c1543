package me.galterix.utils.async.resolver;

import me.galterix.utils.async.Promise;

/**
 * Maps a promise's outcome to another promise, which the next step follows; null resolves the
 * next step with null.
 */
public interface PromiseResolver<P, R> {

    Promise<R> resolve(P value);

    Promise<R> reject(Exception e);
}

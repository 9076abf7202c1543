package me.galterix.utils.async.resolver;

import me.galterix.utils.async.Promise;

/**
 * A PromiseResolver that passes a rejection on unchanged.
 */
public abstract class SimplePromiseResolver<P, R> implements PromiseResolver<P, R> {

    @Override
    public Promise<R> reject(Exception e) {
        throw Promise.newException(e);
    }
}

package me.galterix.utils.async.resolver;

import me.galterix.utils.async.Promise;

/**
 * A DirectResolver that passes a rejection on unchanged.
 */
public abstract class SimpleResolver<P, R> extends DirectResolver<P, R> {

    @Override
    public R reject(Exception e) {
        throw Promise.newException(e);
    }
}

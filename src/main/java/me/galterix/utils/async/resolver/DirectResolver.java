package me.galterix.utils.async.resolver;

/**
 * Maps a promise's outcome to the next value. What either method returns resolves the next step,
 * so reject can recover; throwing Promise.newException(e) rejects it.
 */
public abstract class DirectResolver<P, R> {

    public abstract R resolve(P value);

    public abstract R reject(Exception e);
}

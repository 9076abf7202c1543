package me.galterix.utils.async.resolver;

/**
 * Told how a promise ended: e is null on success.
 */
public interface DoneResolver<T> {
    void callback(Exception e, T value);
}

/*
 * Checked exception type that adds no state and only passes the message and cause on to Exception.
 */
package com.dorrono.clawcrane.http;

public class MagicException extends Exception {


    public MagicException() {
    }

    public MagicException(String message) {
        super(message);
    }

    public MagicException(String message, Throwable cause) {
        super(message, cause);
    }

    public MagicException(Throwable cause) {
        super(cause);
    }
}

package com.dorrono.clawcrane.bean;

/**
 * Answer envelope of every endpoint: whether the call succeeded and the server's message.
 */
public class BaseResult {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

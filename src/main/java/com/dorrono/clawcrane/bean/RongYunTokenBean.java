/*
 * Holds only the token string; success and message come from BaseResult.
 */
package com.dorrono.clawcrane.bean;

/**
 * Chat sign-in token.
 */
public class RongYunTokenBean extends BaseResult {
    private String token;

    public String getToken() {
        return token;
    }
}

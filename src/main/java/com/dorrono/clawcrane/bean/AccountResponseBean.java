package com.dorrono.clawcrane.bean;

/**
 * The account's coin balance.
 */
public class AccountResponseBean extends BaseResult {
    private long coin;

    public long getCoin() {
        return coin;
    }
}

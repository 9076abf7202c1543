package com.dorrono.clawcrane.bean;

/**
 * Result carrying a single coin amount as a long.
 */
public class PriceResponseBean extends BaseResult{
    private long coin;

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }
}

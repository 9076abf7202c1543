package com.dorrono.clawcrane.bean;

/**
 * One coin change of the account: its name, its time in milliseconds and the signed amount.
 */
public class TradingRecordBean {
    private String opName;
    private long createAt;
    private long coin;

    public String getOpName() {
        return opName;
    }

    public long getCreateAt() {
        return createAt;
    }

    public long getCoin() {
        return coin;
    }
}

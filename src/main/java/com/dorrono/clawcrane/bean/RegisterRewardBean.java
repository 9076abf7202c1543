package com.dorrono.clawcrane.bean;

/**
 * Result of a registration reward: its own code string and the number of coins awarded.
 */
public class RegisterRewardBean extends BaseResult{
    private String code;
    private long coin;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }
}

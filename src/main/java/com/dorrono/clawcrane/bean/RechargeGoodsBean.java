package com.dorrono.clawcrane.bean;

/**
 * A coin package: coins bought, coins given, name, price in fen, and whether it is the first-recharge offer.
 */
public class RechargeGoodsBean {
    private long id;
    private long purchasedCoin;
    private long freeCoin;
    private String name;
    private long price;
    private boolean firstRecharge;

    public long getId() {
        return id;
    }

    public long getPurchasedCoin() {
        return purchasedCoin;
    }

    public long getFreeCoin() {
        return freeCoin;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }

    public boolean isFirstRecharge() {
        return firstRecharge;
    }
}

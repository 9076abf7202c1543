package com.dorrono.clawcrane.bean;

/**
 * One day of sign-in data: its index, whether it is signed, and the coin amount, which is kept as
 * text.
 */
public class DaySignBean {

    private int index;
    private boolean signed;
    private String coinNum;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSigned() {
        return signed;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public String getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
    }
}

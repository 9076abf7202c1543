/*
 * Holds four int direction flags with plain accessors. Its clone is a field-by-field copy, which
 * is a full copy because every field is a primitive.
 */
package com.dorrono.clawcrane.bean;

/**
 * The claw's direction flags: back, left, front and right.
 */
public class ControlDataBean implements Cloneable {
    private int B;
    private int L;
    private int F;
    private int R;

    public int getB() {
        return B;
    }

    public void setB(int b) {
        B = b;
    }

    public int getL() {
        return L;
    }

    public void setL(int l) {
        L = l;
    }

    public int getF() {
        return F;
    }

    public void setF(int f) {
        F = f;
    }

    public int getR() {
        return R;
    }

    public void setR(int r) {
        R = r;
    }

    @Override
    public ControlDataBean clone() {
        // The class implements Cloneable, so super.clone() succeeds and the AssertionError branch
        // is not reached.
        try {
            return (ControlDataBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

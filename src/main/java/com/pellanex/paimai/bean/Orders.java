/*
 * Holds three int counts for unpaid, undelivered and unreceived orders. Each count is a public
 * field that also has a getter and setter, both touching the same value.
 */
package com.pellanex.paimai.bean;

public class Orders {
    public int unPay;
    public int unDeliver;
    public int unReceive;

    public int getUnPay() {
        return unPay;
    }

    public void setUnPay(int unPay) {
        this.unPay = unPay;
    }

    public int getUnDeliver() {
        return unDeliver;
    }

    public void setUnDeliver(int unDeliver) {
        this.unDeliver = unDeliver;
    }

    public int getUnReceive() {
        return unReceive;
    }

    public void setUnReceive(int unReceive) {
        this.unReceive = unReceive;
    }
}

/*
 * Holds one alipay string, which callers can reach directly or through the getter and setter.
 */
package com.pellanex.paimai.bean;

public class AlipayBean {
    public String alipay;

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }
}

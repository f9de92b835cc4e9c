package com.pellanex.paimai.bean;

/**
 * One earning from a fan, money as text.
 */
public class FansDetailBean {
    /**
     * money : 1.20
     * time : 2020-01-01 10:00
     */

    private String money;
    private String time;

    public FansDetailBean(String money, String time) {
        this.money = money;
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}

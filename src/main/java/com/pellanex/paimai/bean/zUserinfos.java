/*
 * Holds the profile summary for one user: id, fans totals and count, head image, display name,
 * invite code, vip status, balance, integral and a nested Orders count object. Every field except
 * orders is public, so callers can reach it either directly or through its getter and setter.
 * orders is private and is reached only through getOrders and setOrders. The class has no
 * constructor, so numbers start at 0 and references start at null. In particular, getOrders
 * returns null until setOrders runs.
 */
package com.pellanex.paimai.bean;

/**
 * account": 125.18,
 * integral": 18,
 * head": "",
 * id": 3106,
 * fans_total": 100,
 * fans_count": 80,
 * vipStatus": 0,   0未认证  1待认证 2认证失败 3认证成功 4已逾期
 */
public class zUserinfos {

    public int id;
    /**
     * fans_total is a float, while fans_count below is an int. This matches the sample, which
     * gives 100 and 80 as whole numbers.
     */
    public float fans_total;
    public int fans_count; //成员数
    public String head;
    public String show_name;
    public String invite_code;//用户推荐码
    public int vipStatus;
    /**
     * account is a float, so a value such as 125.18 is stored as the nearest float. Printing it
     * may show extra digits unless it is formatted.
     */
    public float account;// 余额
    public int integral;//拍币
    /**
     * This is the only private field, reachable only through getOrders and setOrders. It reads
     * null until set.
     */
    private Orders orders;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getFans_total() {
        return fans_total;
    }

    public void setFans_total(float fans_total) {
        this.fans_total = fans_total;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public float getAccount() {
        return account;
    }

    public void setAccount(float account) {
        this.account = account;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public Orders getOrders() {
        return orders;
    }

    public void setOrders(Orders orders) {
        this.orders = orders;
    }
}

/*
 * Holds one deal record: an integer amount, a nickname, a head image and a datetime string. The
 * constructor sets all four, and the setters replace them one at a time.
 */
package com.pellanex.paimai.bean;

public class JPBean {


    /**
     * deal_money : 12000
     * nickname : 试用户
     * datetime : 2017/09/28 11:07:18
     */

    private int deal_money;
    private String nickname;
    private String head_img;
    private String datetime;

    /**
     * Arguments follow the field order. deal_money is an int, so a sample value such as 12000 is
     * kept whole with no fractional part. datetime stays as text, for example 2017/09/28 11:07:18.
     */
    public JPBean(int deal_money, String nickname, String head_img, String datetime) {
        this.deal_money = deal_money;
        this.nickname = nickname;
        this.head_img = head_img;
        this.datetime = datetime;
    }

    public int getDeal_money() {
        return deal_money;
    }

    public void setDeal_money(int deal_money) {
        this.deal_money = deal_money;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
}

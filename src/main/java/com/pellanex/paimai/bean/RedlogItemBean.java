package com.pellanex.paimai.bean;

/**
 * One grab of a red packet: who grabbed it and how much.
 */
public class RedlogItemBean {
    /**
     * avatar : 头像地址
     * nick_name : 李四
     * amount : 1.20
     */

    private String avatar;
    private String nick_name;
    private String amount;

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAmount() {
        return amount;
    }
}

package com.pellanex.paimai.bean;

/**
 * The user's own profile. idcard_check 0 not verified, 1 in review, 2 verified, 3 rejected.
 * parent_invite_code and bank_name are "" when unset.
 */
public class Mineinfo {
    /**
     * nick_name : 张三
     * mobile : 13800000000
     * head : 头像地址
     * parent_invite_code :
     * idcard_check : 0
     * bank_name :
     * bank_number :
     * bank_address :
     */

    private String nick_name;
    private String mobile;
    private String head;
    private String parent_invite_code;
    private int idcard_check;
    private String bank_name;
    private String bank_number;
    private String bank_address;

    public String getNick_name() {
        return nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHead() {
        return head;
    }

    public String getParent_invite_code() {
        return parent_invite_code;
    }

    public int getIdcard_check() {
        return idcard_check;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public String getBank_address() {
        return bank_address;
    }
}

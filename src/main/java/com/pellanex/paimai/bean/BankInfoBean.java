package com.pellanex.paimai.bean;

/**
 * What a card number tells: the bank, its short code, the card type ("借记卡" or "贷记卡") and the
 * bank's logo.
 */
public class BankInfoBean {
    /**
     * bank : 中国工商银行
     * abbreviation : ICBC
     * type : 借记卡
     * logo : 图标地址
     */

    private String bank;
    private String abbreviation;
    private String type;
    private String logo;

    public String getBank() {
        return bank;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }
}

package com.pellanex.paimai.bean;

/**
 * One live-room gift: its name, price text and icon.
 */
public class GiftBean {
    /**
     * title : 鲜花
     * amount : 1
     * icon_url : 图标地址
     */

    private String title;
    private String amount;
    private String icon_url;
    private int id;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getId() {
        return id;
    }
}

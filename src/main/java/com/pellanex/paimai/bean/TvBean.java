package com.pellanex.paimai.bean;

/**
 * A title/value row, such as a price line of an order.
 */
public class TvBean {
    /**
     * title : 商品价格
     * value : ¥100.00
     */

    private String title;
    private String value;

    public TvBean(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}

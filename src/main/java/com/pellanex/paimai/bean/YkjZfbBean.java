package com.pellanex.paimai.bean;

/**
 * Alipay order string of a one-price order, plus the id of the order just created.
 */
public class YkjZfbBean extends AlipayBean {
    /**
     * alipay : Alipay order string
     * order_id : 12
     */

    private int order_id;

    public int getOrder_id() {
        return order_id;
    }
}

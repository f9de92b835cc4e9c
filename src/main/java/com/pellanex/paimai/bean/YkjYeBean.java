package com.pellanex.paimai.bean;

/**
 * Result of a one-price order paid from the balance: the id of the order just created.
 */
public class YkjYeBean {
    /**
     * order_id : 12
     */

    private int order_id;

    public int getOrder_id() {
        return order_id;
    }
}

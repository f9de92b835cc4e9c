package com.pellanex.paimai.bean;

/**
 * WeChat pay parameters of a one-price order, plus the id of the order just created.
 */
public class YkjWxBean extends WxBean {
    /**
     * order_id : 12
     */

    private int order_id;

    public YkjWxBean(String appid, String partnerid, String prepayid, String packagex, String noncestr, String timestamp, String sign, int order_id) {
        super(appid, partnerid, prepayid, packagex, noncestr, timestamp, sign);
        this.order_id = order_id;
    }

    public int getOrder_id() {
        return order_id;
    }
}

package com.pellanex.paimai.bean;

/**
 * One entry of a consignment sale's detail. isreturn false greys the row out.
 */
public class JMBean {
    /**
     * shop_name : 店铺
     * date : 02-28
     * amount : 12.00
     * isreturn : true
     */

    private String shop_name;
    private String date;
    private String amount;
    private boolean isreturn;

    public String getShop_name() {
        return shop_name;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isIsreturn() {
        return isreturn;
    }
}

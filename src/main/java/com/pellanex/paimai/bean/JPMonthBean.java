package com.pellanex.paimai.bean;

/**
 * One month of customers' auction totals. month_id is sent back to load that month's deals.
 */
public class JPMonthBean {
    /**
     * month : 2020-05
     * amount : 12000
     * reward : 30
     * month_id : 202005
     */

    private String month;
    private String amount;
    private int reward;
    private String month_id;

    public String getMonth() {
        return month;
    }

    public String getAmount() {
        return amount;
    }

    public int getReward() {
        return reward;
    }

    public String getMonth_id() {
        return month_id;
    }
}

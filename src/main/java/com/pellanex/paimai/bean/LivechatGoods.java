package com.pellanex.paimai.bean;

/**
 * One goods row in the live room. id and type open the goods page.
 */
public class LivechatGoods {
    /**
     * id : 11
     * type : 2
     * title : 拍品
     * image : 图片地址
     * timeStr : 05-01 20:00
     * price : 99.5
     * max_price : 0 (no limit)
     * increase_money : 50
     */

    private int id;
    private int type;
    private String title;
    private String image;
    private String timeStr;
    private String price;
    private double max_price;
    private double increase_money;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getPrice() {
        return price;
    }

    public double getMax_price() {
        return max_price;
    }

    public double getIncrease_money() {
        return increase_money;
    }
}

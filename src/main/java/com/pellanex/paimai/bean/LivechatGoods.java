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
     */

    private int id;
    private int type;
    private String title;
    private String image;
    private String timeStr;
    private String price;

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
}

/*
 * Holds one bid of the current user as a read-only record: the constructor sets all nine fields at
 * once, and each getter hands one back unchanged, with no setters to change them later.
 */
package com.pellanex.paimai.bean;

/**
 * One of my bids. goods_id and goods_type open the goods page, order_id the order.
 */
public class WtItem {
    /**
     * order_id : 12
     * goods_sn : SN001
     * goods_id : 11
     * goods_type : 2
     * goods_name : 拍品
     * goods_img : 图片地址
     * price : 1000
     * status : 1
     * create_time : 2020-01-01 10:00
     */

    private int order_id;
    private String goods_sn;
    private int goods_id;
    private int goods_type;
    private String goods_name;
    private String goods_img;
    private int price;
    private int status;
    /**
     * create_time stays as the text the server sent; it is not parsed into a date here.
     */
    private String create_time;

    /**
     * Arguments follow the field order; order_id, goods_id and goods_type are all int and sit
     * close together, so passing them in the wrong order compiles without any warning.
     */
    public WtItem(int order_id, String goods_sn, int goods_id, int goods_type, String goods_name, String goods_img, int price, int status, String create_time) {
        this.order_id = order_id;
        this.goods_sn = goods_sn;
        this.goods_id = goods_id;
        this.goods_type = goods_type;
        this.goods_name = goods_name;
        this.goods_img = goods_img;
        this.price = price;
        this.status = status;
        this.create_time = create_time;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getGoods_sn() {
        return goods_sn;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public int getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }
}

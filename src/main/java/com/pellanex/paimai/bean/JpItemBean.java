/*
 * Immutable consignment row built through one nine-argument constructor and read through getters
 * only, with no setters. Arguments bind strictly by position: id and shop_id are both ints and six
 * strings sit side by side, so swapping two of them still compiles and silently puts a value in
 * the wrong field.
 */
package com.pellanex.paimai.bean;

/**
 * One row of my consignments. count is how many times it went to auction.
 */
public class JpItemBean {
    /**
     * id : 9
     * shop_id : 5
     * shop_name : 店铺
     * shop_head : 店铺头像
     * goods_name : 商品
     * goods_img : 商品图片
     * status_name : 拍卖中
     * create_time : 2020-01-01
     * count : 2
     */

    private int id;
    private int shop_id;
    private String shop_name;
    private String shop_head;
    private String goods_name;
    private String goods_img;
    private String status_name;
    private String create_time;
    /**
     * Number of auction rounds so far, 2 in the example. It stays 0 when none has happened.
     */
    private int count;

    /**
     * A caller mapping data by position must follow this order: id, shop_id, shop_name, shop_head,
     * goods_name, goods_img, status_name, create_time, count.
     */
    public JpItemBean(int id, int shop_id, String shop_name, String shop_head, String goods_name, String goods_img, String status_name, String create_time, int count) {
        this.id = id;
        this.shop_id = shop_id;
        this.shop_name = shop_name;
        this.shop_head = shop_head;
        this.goods_name = goods_name;
        this.goods_img = goods_img;
        this.status_name = status_name;
        this.create_time = create_time;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_head() {
        return shop_head;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getCount() {
        return count;
    }
}

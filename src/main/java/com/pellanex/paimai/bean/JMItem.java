/*
 * Holds one list entry that pairs a shop with a goods item. It stores a numeric consign_sell_id
 * plus five strings: shop name, shop head image, date, goods title and goods show image. The
 * constructor fills every field at once, and setters can change them later. The class only stores
 * values and formats, parses or loads nothing.
 */
package com.pellanex.paimai.bean;

public class JMItem {
    /**
     * consign_sell_id : 1
     * shop_name : shop_name
     * shop_head_img : 店铺头像
     * date : 02-28
     * goods_title : 邀取拍品1
     * goods_show_img : 图片地址
     */

    private int consign_sell_id;
    private String shop_name;
    private String shop_head_img;
    /**
     * The date stays as plain text, such as 02-28 in the sample. It is never parsed into a date
     * type here.
     */
    private String date;
    private String goods_title;
    private String goods_show_img;

    /**
     * Five of the six parameters are String, so only consign_sell_id is type-checked by position.
     * Swapping, for example, shop_head_img and goods_show_img still compiles.
     */
    public JMItem(int consign_sell_id, String shop_name, String shop_head_img, String date, String goods_title, String goods_show_img) {
        this.consign_sell_id = consign_sell_id;
        this.shop_name = shop_name;
        this.shop_head_img = shop_head_img;
        this.date = date;
        this.goods_title = goods_title;
        this.goods_show_img = goods_show_img;
    }

    public int getConsign_sell_id() {
        return consign_sell_id;
    }

    public void setConsign_sell_id(int consign_sell_id) {
        this.consign_sell_id = consign_sell_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_head_img() {
        return shop_head_img;
    }

    public void setShop_head_img(String shop_head_img) {
        this.shop_head_img = shop_head_img;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public String getGoods_show_img() {
        return goods_show_img;
    }

    public void setGoods_show_img(String goods_show_img) {
        this.goods_show_img = goods_show_img;
    }
}

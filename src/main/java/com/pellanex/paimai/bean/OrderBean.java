/*
 * Holds one order row: id, order number, goods name and image, price, integral, countdown value,
 * status, and the buyback flag, price and message. The constructor fills all eleven fields, and
 * each field also has its own getter and setter. Price, integral, status, down_timer and
 * is_buyback are ints, while buyback_price is a double. A caller choosing which price to show must
 * therefore read two fields of different types. The class itself holds no logic that decides
 * between price and buyback_price.
 */
package com.pellanex.paimai.bean;

public class OrderBean {
    /**
     * id : 1
     * //正式退货后 将价格字段更改为buyback_price 未退货之前还是price 数值
     * buyback_price退货价格
     * is_buyback 是否能退货 1为可退货  0不能退货
     * buyback_msg 退货文字提示
     *
     * order_sn : gas89hg83u
     * goods_name : IPhone6Plus
     * price : 300000
     * integral : 12000
     * status : 1
     * down_timer 0 表无时间限制 0表 有时间限制  时间戳
     */
    private int down_timer;
    private int id;
    private String order_sn;
    private String goods_name;
    private String goods_img;
    /**
     * price is an int, so a sample such as 300000 is stored exactly with no decimal part.
     * buyback_price below is a double and can carry a fraction.
     */
    private int price;
    private int integral;
    private int status;
    private int is_buyback;
    /**
     * This field is double, unlike the int price. Code comparing or swapping the two values must
     * convert between int and double.
     */
    private double buyback_price;
    private String buyback_msg;

    /**
     * The parameter order differs from the field order: down_timer comes seventh, after integral
     * and before status. Since id, price, integral, down_timer, status and is_buyback are all int,
     * swapping any two of them compiles without error and stores the values in the wrong fields.
     */
    public OrderBean(int id, String order_sn, String goods_name, String goods_img, int price, int integral, int down_timer, int status, int is_buyback, double buyback_price,
                     String buyback_msg) {
        this.id = id;
        this.order_sn = order_sn;
        this.goods_name = goods_name;
        this.goods_img = goods_img;
        this.price = price;
        this.integral = integral;
        this.down_timer = down_timer;
        this.status = status;
        this.is_buyback = is_buyback;
        this.buyback_price = buyback_price;
        this.buyback_msg = buyback_msg;
    }

    public int getIs_buyback() {
        return is_buyback;
    }

    public void setIs_buyback(int is_buyback) {
        this.is_buyback = is_buyback;
    }

    public double getBuyback_price() {
        return buyback_price;
    }

    public void setBuyback_price(double buyback_price) {
        this.buyback_price = buyback_price;
    }

    public String getBuyback_msg() {

        return buyback_msg;
    }

    public void setBuyback_msg(String buyback_msg) {
        this.buyback_msg = buyback_msg;
    }

    public int getDown_timer() {
        return down_timer;
    }

    public void setDown_timer(int down_timer) {
        this.down_timer = down_timer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getIntegral() {
        return integral;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}

package com.pellanex.paimai.bean;

import java.util.List;

/**
 * One order in full. status 0 unpaid, 1 to confirm/ship, 2 cancelled, 3 shipped, 4 received,
 * 5 returning, 6 returned, 7 pay timed out, 8 return asked, 9 return refused. is_other 1 means
 * the other party's order. priceArr and orderInfoArr are title/value rows.
 */
public class OrderDetailBean {
    /**
     * status : 0
     * is_other : 0
     * is_buyback : 0
     * buyback_price : 0
     * buyback_msg :
     * tips :
     * allow_return : 0
     * recipient : 张三
     * telephone : 13800000000
     * address : 北京市...
     * consign_id : 0
     * courier_info :
     * courier_time :
     * shop_id : 1
     * goods_id : 1
     * goods_type : 2
     * shop_head : 店铺头像
     * goods_img : 商品图片
     * shop_name : 店铺
     * goods_name : 商品
     * pay_total : 100.00
     * down_timer : 900
     * priceArr : [{"title":"商品价格","value":"¥100.00"}]
     * orderInfoArr : [{"title":"订单编号","value":"2020..."}]
     */

    private int status;
    private int is_other;
    private int is_buyback;
    private double buyback_price;
    private String buyback_msg;
    private String tips;
    private int allow_return;
    private String recipient;
    private String telephone;
    private String address;
    private int consign_id;
    private String courier_info;
    private String courier_time;
    private int shop_id;
    private int goods_id;
    private int goods_type;
    private String shop_head;
    private String goods_img;
    private String shop_name;
    private String goods_name;
    private String pay_total;
    private int down_timer;
    private List<TvBean> priceArr;
    private List<TvbBean> orderInfoArr;

    public int getStatus() {
        return status;
    }

    public int getIs_other() {
        return is_other;
    }

    public int getIs_buyback() {
        return is_buyback;
    }

    public double getBuyback_price() {
        return buyback_price;
    }

    public String getBuyback_msg() {
        return buyback_msg;
    }

    public String getTips() {
        return tips;
    }

    public int getAllow_return() {
        return allow_return;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getAddress() {
        return address;
    }

    public int getConsign_id() {
        return consign_id;
    }

    public String getCourier_info() {
        return courier_info;
    }

    public String getCourier_time() {
        return courier_time;
    }

    public int getShop_id() {
        return shop_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public String getShop_head() {
        return shop_head;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getPay_total() {
        return pay_total;
    }

    public int getDown_timer() {
        return down_timer;
    }

    public List<TvBean> getPriceArr() {
        return priceArr;
    }

    public List<TvbBean> getOrderInfoArr() {
        return orderInfoArr;
    }
}

package com.pellanex.paimai.bean;

import java.util.List;

/**
 * One consignment in full. status 0 not listed, 1 listed, 2 sold and unpaid, 3 sold and paid,
 * 4 unsold. order_id is 0 until an order exists. sessions are its auction rounds.
 */
public class JpdetailBean {
    /**
     * id : 9
     * status : 1
     * queue_info : 排队中
     * shop_head : 店铺头像
     * goods_img : 商品图片
     * shop_name : 店铺
     * goods_name : 商品
     * shop_id : 5
     * goods_id : 11
     * goods_type : 2
     * order_id : 0
     * contract_url : http://...?id=9
     * exchange_time : 2020-01-01 10:00
     * exchange_integral : 1000
     * earnings : 12.30
     * sessions : [{"id":1,"type":2,"timeStr":"11:30","last_price":222000,"status_name":"拍卖中"}]
     */

    private int id;
    private int status;
    private String queue_info;
    private String shop_head;
    private String goods_img;
    private String shop_name;
    private String goods_name;
    private int shop_id;
    private int goods_id;
    private int goods_type;
    private int order_id;
    private String contract_url;
    private String exchange_time;
    private int exchange_integral;
    private String earnings;
    private List<Sessions> sessions;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getQueue_info() {
        return queue_info;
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

    public int getShop_id() {
        return shop_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getContract_url() {
        return contract_url;
    }

    public String getExchange_time() {
        return exchange_time;
    }

    public int getExchange_integral() {
        return exchange_integral;
    }

    public String getEarnings() {
        return earnings;
    }

    public List<Sessions> getSessions() {
        return sessions;
    }
}

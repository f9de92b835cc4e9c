/*
 * Holds one session row: an int id, a type, a time string, the last price and a status name. The
 * constructor sets all five, and setters can change them one at a time. No logic here reads type
 * or status_name to make a decision; they are simply stored.
 */
package com.pellanex.paimai.bean;

public class Sessions {
    /**
     * id : 1
     * type 0专拍轮次 竞拍场
     * city 1 当前上架城市
     * timeStr : 11:30
     * last_price : 222000
     * Status : 当前上架
     * status 0 待审核,1 清除购物车,购买,2 出价,3 这6点中心 ,10已流拍
     * status_name可购买
     */
    private int id;
    private int type;
    /**
     * The time is kept as text such as 11:30. Nothing here parses or validates it.
     */
    private String timeStr;
    private int last_price;
    private String status_name;

    /**
     * id, type and last_price are all int. Putting any two of them in each other's place compiles
     * and silently mixes up the values.
     */
    public Sessions(int id, int type, String timeStr, int last_price, String status_name) {
        this.id = id;
        this.type = type;
        this.timeStr = timeStr;
        this.last_price = last_price;
        this.status_name = status_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setLast_price(int last_price) {
        this.last_price = last_price;
    }

    public int getLast_price() {
        return last_price;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getStatus_name() {
        return status_name;
    }

}

/*
 * Mutable goods card: every field has a getter and a setter, so Gson or any caller can fill it
 * field by field. The same class serves auction, one-price and points goods. Which of price and
 * integral matters depends on type: price for 2, 3 and 4, integral for 0, 1 and 5. The other field
 * keeps its default 0 when the data leaves it out.
 */
package com.pellanex.paimai.bean;

/**
 * One goods card. type 0/1/5 are points goods, 2/3 auctions, 4 one-price goods. price is money,
 * integral is points. Also the row type of the followed-goods list, filled by Gson.
 */
public class NoticeVo {
    /**
     * type : 2
     * id : 11
     * title : 拍品
     * image : 图片地址
     * price : 99.5
     * integral : 0
     * status : 2
     * timeStr : 05-01 20:00
     * is_del : 0
     * is_vip : 0
     * onePriceStatus : 0
     * offerCount : 3
     */

    private int id;
    private int type;
    private String title;
    private String image;
    /**
     * Held as a double: 99.5 is stored exactly, but amounts such as 0.1 are binary approximations,
     * so round or format before display or comparison.
     */
    private double price;
    private int integral;
    private int status;
    private String timeStr;
    /**
     * is_del and is_vip are kept as int flags rather than booleans, so a numeric 0 or 1 in the
     * data binds without conversion.
     */
    private int is_del;
    private int is_vip;
    private int onePriceStatus;
    /**
     * Number of offers so far, 3 in the example. It stays 0 when the data omits it.
     */
    private int offerCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getOnePriceStatus() {
        return onePriceStatus;
    }

    public void setOnePriceStatus(int onePriceStatus) {
        this.onePriceStatus = onePriceStatus;
    }

    public int getOfferCount() {
        return offerCount;
    }

    public void setOfferCount(int offerCount) {
        this.offerCount = offerCount;
    }
}

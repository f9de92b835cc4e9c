package com.pellanex.paimai.bean;

import java.util.List;

/**
 * One page of followed goods. Each row has the goods-card fields, so rows are NoticeVo.
 */
public class GuanzhuBean {
    /**
     * total : 3
     * rows : [{"type":2,"id":11,"title":"","image":"","price":99.5,"integral":0,"status":2,
     * "timeStr":"05-01 20:00","is_del":0,"is_vip":0,"onePriceStatus":0,"offerCount":3}]
     */

    private int total;
    private List<NoticeVo> rows;

    public int getTotal() {
        return total;
    }

    public List<NoticeVo> getRows() {
        return rows;
    }
}

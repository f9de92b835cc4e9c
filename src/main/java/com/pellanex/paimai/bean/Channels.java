package com.pellanex.paimai.bean;

import java.util.List;

/**
 * One payment channel. id 1 Alipay, 2 WeChat, 3 balance (added by the app), 4 KJT, 5 bank card.
 * limits are the notice links shown under the selected channel.
 */
public class Channels {
    /**
     * id : 5
     * name : 银行卡支付
     * limits : [{"title":"限额说明","url":"http://..."}]
     */

    private int id;
    private String name;
    private List<Limits> limits;

    public Channels(int id, String name, List<Limits> limits) {
        this.id = id;
        this.name = name;
        this.limits = limits;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Limits> getLimits() {
        return limits;
    }
}

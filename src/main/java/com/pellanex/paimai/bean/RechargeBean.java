package com.pellanex.paimai.bean;

import java.util.List;

/**
 * The usable payment channels and the saved bank cards.
 */
public class RechargeBean {
    /**
     * bankcards : [{"bank_card_no":"","bank_card_type":"储蓄卡","bank_code":"ICBC","bank_name":"工商银行",
     * "phone_num":"","token_id":""}]
     * channels : [{"id":5,"name":"银行卡支付","limits":[{"title":"","url":""}]}]
     */

    private List<Bankcards> bankcards;
    private List<Channels> channels;

    public List<Bankcards> getBankcards() {
        return bankcards;
    }

    public List<Channels> getChannels() {
        return channels;
    }
}

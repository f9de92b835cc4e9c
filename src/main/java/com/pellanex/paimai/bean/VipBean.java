package com.pellanex.paimai.bean;

import java.util.List;

/**
 * VIP offer: the points it costs and the list of its benefits.
 */
public class VipBean {
    /**
     * integral : 1000
     * interests : ["专享拍品"]
     */

    private int integral;
    private List<String> interests;

    public int getIntegral() {
        return integral;
    }

    public List<String> getInterests() {
        return interests;
    }
}

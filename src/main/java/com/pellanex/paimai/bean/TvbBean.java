package com.pellanex.paimai.bean;

/**
 * A title/value row of the order information list; same shape as TvBean.
 */
public class TvbBean extends TvBean {

    public TvbBean(String title, String value) {
        super(title, value);
    }
}

package com.pellanex.paimai.bean;

/**
 * A notice link of a payment channel: title is shown, url opens in the web page screen.
 */
public class Limits {
    /**
     * title : 限额说明
     * url : http://...
     */

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

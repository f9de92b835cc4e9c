/*
 * Constant endpoint addresses: three base URLs, plus paths built from the first two by string
 * concatenation. The paths are evaluated once, when the class is loaded.
 */
package com.pellanex.paimai.utils;

/**
 * 网络访问接口
 */
public class DataConnect {
    /*正式接口地址*/
    public static final String Address_Local = "http://api.auction.example/index/index/";
    public static final String Address_LocalInfo = "http://admin.auction.example/";//新闻信息
    public static final String Address_H5 = "http://m.auction.example/";//H5

    /**
     * Concatenation joins the base and the path directly, so the base's trailing slash is what
     * separates them.
     */
    public static final String K_day_URI = Address_Local + "kday/";   //日K线

    public static final String K_zhou_URI = Address_Local + "Kweek/";   //周K线

    public static final String K_yue_URI = Address_Local + "Kmonth/";   //月K线

    public static final String MinuteLine_URL = Address_Local + "minhour/"; //分时数据

    public static final String Search_stock = Address_Local + "api/search_stock";  //搜索

    public static final String NewsInfo_URL = Address_LocalInfo + "index/newsdetail/newsdetail/"; //新闻详情页
}

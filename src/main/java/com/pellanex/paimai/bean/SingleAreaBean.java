package com.pellanex.paimai.bean;

/**
 * One saved address with its region codes and names. address is the street part only.
 */
public class SingleAreaBean {
    /**
     * realname : 张三
     * telephone : 13800000000
     * is_default : true
     * address : 某某路1号
     * province_id : 110000
     * city_id : 110100
     * area_id : 110105
     * province_name : 北京市
     * city_name : 北京市
     * area_name : 朝阳区
     */

    private String realname;
    private String telephone;
    private boolean is_default;
    private String address;
    private int province_id;
    private int city_id;
    private int area_id;
    private String province_name;
    private String city_name;
    private String area_name;

    public String getRealname() {
        return realname;
    }

    public String getTelephone() {
        return telephone;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public String getAddress() {
        return address;
    }

    public int getProvince_id() {
        return province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getArea_name() {
        return area_name;
    }
}

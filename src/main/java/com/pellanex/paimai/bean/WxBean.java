package com.pellanex.paimai.bean;

/**
 * WeChat pay parameters, signed by the server and passed on unchanged. The package value is
 * sent under the key packagex, as package is a Java keyword.
 */
public class WxBean {
    /**
     * appid : wx...
     * partnerid : 1900000109
     * prepayid : wx201410272009395522657a690389285100
     * packagex : Sign=WXPay
     * noncestr : 5K8264ILTKCH16CQ2502SI8ZNMTM67VS
     * timestamp : 1412000000
     * sign : C380BEC2BFD727A4B6845133519F3AD6
     */

    private String appid;
    private String partnerid;
    private String prepayid;
    private String packagex;
    private String noncestr;
    private String timestamp;
    private String sign;

    public WxBean(String appid, String partnerid, String prepayid, String packagex, String noncestr, String timestamp, String sign) {
        this.appid = appid;
        this.partnerid = partnerid;
        this.prepayid = prepayid;
        this.packagex = packagex;
        this.noncestr = noncestr;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackagex() {
        return packagex;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}

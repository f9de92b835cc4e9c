package com.pellanex.paimai.bean;

/**
 * One account transaction. value is signed text such as "+50.00". status 0 shows a tip icon,
 * 1 nothing, 2 the error_msg.
 */
public class Logs {
    /**
     * name : 充值
     * value : +50.00
     * time : 01-15 19:34
     * status : 1
     * error_msg :
     */

    private String name;
    private String value;
    private String time;
    private int status;
    private String error_msg;

    public Logs(String name, String value, String time, int status, String error_msg) {
        this.name = name;
        this.value = value;
        this.time = time;
        this.status = status;
        this.error_msg = error_msg;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public String getError_msg() {
        return error_msg;
    }
}

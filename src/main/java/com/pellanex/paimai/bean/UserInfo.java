/*
 * Holds a reply with an int code, a Userinfos payload and a message.
 */
package com.pellanex.paimai.bean;

public class UserInfo {

    public int code;
    public Userinfos data;
    public String msg;


}

/*
 * Holds an ID card check flag, an ID number and a real name, with a getter and setter for each and
 * no constructor.
 */
package com.pellanex.paimai.bean;

public class IdcardBean {
    /**
     * This is a primitive int, so it reads 0 until setIdcard_check assigns a value.
     */
    private int idcard_check;
    private String idcard_no;
    private String realname;

    public void setIdcard_check(int idcard_check) {
        this.idcard_check = idcard_check;
    }

    public int getIdcard_check() {
        return idcard_check;
    }

    public void setIdcard_no(String idcard_no) {
        this.idcard_no = idcard_no;
    }

    public String getIdcard_no() {
        return idcard_no;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getRealname() {
        return realname;
    }

}

package com.pellanex.paimai.bean;

/**
 * What the region picker returns: codes and names of the chosen province, city and area, or
 * empty when the picker was left without a choice.
 */
public class RegionChoosedBean {
    private boolean empty;
    private String pCode;
    private String pName;
    private String cCode;
    private String cName;
    private String aCode;
    private String aName;

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setpCode(String pCode) {
        this.pCode = pCode;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public void setcCode(String cCode) {
        this.cCode = cCode;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getaCode() {
        return aCode;
    }

    public void setaCode(String aCode) {
        this.aCode = aCode;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }
}

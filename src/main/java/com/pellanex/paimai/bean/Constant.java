/*
 * Holds four preference key strings for IMEI, manufacturer, root status and simulation status.
 */
package com.pellanex.paimai.bean;

public class Constant {

    public static final String PREF_IMEI = "pref_imei";
    public static final String PREF_MANUFACTURER = "pref_manufacturer";
    public static final String PREF_ISROOT = "pref_isroot";
    public static final String PREF_ISSIMULATION = "pref_issimulation";

}

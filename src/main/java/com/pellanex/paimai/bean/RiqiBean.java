package com.pellanex.paimai.bean;

/**
 * A date entry of the consignment detail page. The page keeps a list of these but never fills or
 * reads it, so the class has no members.
 */
public class RiqiBean {
}

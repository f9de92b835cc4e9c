/*
 * Generic reply holder with status, message and payload; it defaults to status -1, empty message
 * and null list.
 */
package com.pellanex.paimai.bean;

public class Resp<T> {
    public int status = -1;
    public String msg = "";
    public T list = null;
}

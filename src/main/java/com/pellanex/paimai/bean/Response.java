/*
 * Generic wrapper that holds a single data value of type T, which is null by default.
 */
package com.pellanex.paimai.bean;

public class Response<T> {
    public T data;
}

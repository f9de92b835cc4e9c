/*
 * Immutable row set only through its five-argument constructor and read through getters, with no
 * setters. money is a double here, while a single earning entry keeps money as text.
 */
package com.pellanex.paimai.bean;

/**
 * One fan and the earnings they brought.
 */
public class FansYiBean {
    /**
     * id : 7
     * head : 头像地址
     * name : 李四
     * time : 2020-01-01
     * money : 5.5
     */

    private int id;
    private String head;
    private String name;
    private String time;
    /**
     * Stored as a double, so a value such as 5.5 carries no fixed decimals and any formatting is
     * left to the reader.
     */
    private double money;

    public FansYiBean(int id, String head, String name, String time, double money) {
        this.id = id;
        this.head = head;
        this.name = name;
        this.time = time;
        this.money = money;
    }

    public int getId() {
        return id;
    }

    public String getHead() {
        return head;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public double getMoney() {
        return money;
    }
}

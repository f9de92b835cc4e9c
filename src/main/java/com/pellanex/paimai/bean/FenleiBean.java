/*
 * Fixed id and label pair set only by the constructor, with no setters, so an option never changes
 * once built.
 */
package com.pellanex.paimai.bean;

/**
 * One points-range filter option.
 */
public class FenleiBean {
    /**
     * id : 1
     * name : 0-1000积分
     */

    private int id;
    private String name;

    public FenleiBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

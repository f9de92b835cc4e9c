package com.pellanex.paimai.bean;

import java.util.List;

/**
 * A city of the region tree. id is the numeric region code as text.
 */
public class City {
    private String id;
    private String name;
    private List<Area> area;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Area> getArea() {
        return area;
    }
}

package com.pellanex.paimai.bean;

import java.util.List;

/**
 * A province of the region tree. id is the numeric region code as text.
 */
public class Province {
    private String id;
    private String name;
    private List<City> city;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<City> getCity() {
        return city;
    }
}

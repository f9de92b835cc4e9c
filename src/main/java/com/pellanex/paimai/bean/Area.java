package com.pellanex.paimai.bean;

/**
 * An area (district) of the region tree. id is the numeric region code as text; it is what an
 * address is saved with (area_id).
 */
public class Area {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

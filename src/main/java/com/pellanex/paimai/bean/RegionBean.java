package com.pellanex.paimai.bean;

import java.util.List;

/**
 * The region tree read from assets/regions.json: provinces, their cities and their areas.
 */
public class RegionBean {
    /**
     * province : [{"id":"110000","name":"北京市","city":[{"id":"110100","name":"北京市",
     * "area":[{"id":"110105","name":"朝阳区"}]}]}]
     */

    private List<Province> province;

    public List<Province> getProvince() {
        return province;
    }
}

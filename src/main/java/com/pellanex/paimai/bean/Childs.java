package com.pellanex.paimai.bean;

import java.io.Serializable;

/**
 * A child entry of an AType. In a shop row id holds the goods id (time_id) and name holds the
 * goods type as text.
 */
public class Childs implements Serializable {
    /**
     * id : 1
     * name : 苹果
     * image : 图片地址
     */

    private int id;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

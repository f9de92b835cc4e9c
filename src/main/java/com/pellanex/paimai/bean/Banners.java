package com.pellanex.paimai.bean;

/**
 * One banner, parsed by fastjson through the setters. action_type picks what a tap does and
 * action_value is its argument (a url, an id or a type).
 */
public class Banners {
    /**
     * action_type : 1
     * action_value : http://...
     * image : 图片地址
     * name : 标题
     */

    private int action_type;
    private String action_value;
    private String image;
    private String name;

    public int getAction_type() {
        return action_type;
    }

    public void setAction_type(int action_type) {
        this.action_type = action_type;
    }

    public String getAction_value() {
        return action_value;
    }

    public void setAction_value(String action_value) {
        this.action_value = action_value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

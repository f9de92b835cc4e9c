package com.pellanex.paimai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A category or a shop tab. chick marks the selected tab. A shop row also carries its head image
 * and its goods as childs. Serializable so it can travel in a Bundle, which needs Childs to be
 * Serializable too.
 */
public class AType implements Serializable {
    /**
     * id : 1
     * name : 手机
     * head : 店铺头像
     * childs : [{"id":1,"name":"苹果","image":"图片地址"}]
     */

    private int id;
    private String name;
    private String head;
    private boolean chick;
    private List<Childs> childs;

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

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public boolean isChick() {
        return chick;
    }

    public void setChick(boolean chick) {
        this.chick = chick;
    }

    public List<Childs> getChilds() {
        return childs;
    }

    public void setChilds(List<Childs> childs) {
        this.childs = childs;
    }
}

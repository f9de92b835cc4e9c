package com.pellanex.paimai.bean;

/**
 * One customer (a follower) and when they followed.
 */
public class KehuBean {
    /**
     * nickname : 李四
     * head_img : 头像地址
     * focus_time : 2020-01-01
     */

    private String nickname;
    private String head_img;
    private String focus_time;

    public KehuBean(String nickname, String head_img, String focus_time) {
        this.nickname = nickname;
        this.head_img = head_img;
        this.focus_time = focus_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getFocus_time() {
        return focus_time;
    }
}

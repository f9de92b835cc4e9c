/*
 * Holds share data: an invite code, a base64 image string, a share URL and a list of description
 * lines. It has no constructor, so every field is null until its setter runs.
 */
package com.pellanex.paimai.bean;

import java.util.List;

/**
 * share_img_base64 : 分享图片base64
 *      img (string) 分享图 string
 */
public class ShareBean {

    /**
     * share_img_base64 : ddd..
     */

    private String invite_code;
    /**
     * The image is kept as encoded text. Nothing in this class decodes it.
     */
    private String share_img_base64;
    private String share_url;
    /**
     * contents is null until setContents runs. Looping over getContents() before then throws
     * NullPointerException.
     */
    private List<String> contents;// 推广说明

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setShare_img_base64(String share_img_base64) {
        this.share_img_base64 = share_img_base64;
    }

    public String getShare_img_base64() {
        return share_img_base64;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_url() {
        return share_url;
    }
}

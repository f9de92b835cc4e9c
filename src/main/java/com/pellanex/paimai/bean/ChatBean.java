package com.pellanex.paimai.bean;

/**
 * One live-room chat message. itsme is "yes" for the user's own messages; user_type "CS" is
 * customer service, "xt" the system, "red" a red packet.
 */
public class ChatBean {
    /**
     * itsme : no
     * user_type : user
     * avatar : 头像地址
     * name : 李四
     * text : 你好
     */

    private String itsme;
    private String user_type;
    private String avatar;
    private String name;
    private String text;
    /** The red packet of a "red" line. */
    private int id;

    public String getItsme() {
        return itsme;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }
}

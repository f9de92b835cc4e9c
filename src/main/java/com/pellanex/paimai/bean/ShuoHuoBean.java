/*
 * Holds the list of saved delivery addresses: the outer bean only wraps the list, and each Rows
 * entry carries one address's id, recipient name, phone, full address text and default flag. Rows
 * values are set once by the constructor and afterwards are only read through the getters.
 */
package com.pellanex.paimai.bean;

import java.util.List;

/**
 * The saved delivery addresses. is_default is a JSON boolean.
 */
public class ShuoHuoBean {
    /**
     * rows : [{"id":1,"realname":"张三","telephone":"13800000000","address":"北京市...","is_default":true}]
     */

    private List<Rows> rows;

    /**
     * Gives back the list object itself, not a copy; the field has no initializer, so it is null
     * until it is filled.
     */
    public List<Rows> getRows() {
        return rows;
    }

    /**
     * One saved address, address being the full text.
     */
    public static class Rows {
        private int id;
        private String realname;
        private String telephone;
        private String address;
        private boolean is_default;

        public Rows(int id, String realname, String telephone, String address, boolean is_default) {
            this.id = id;
            this.realname = realname;
            this.telephone = telephone;
            this.address = address;
            this.is_default = is_default;
        }

        public int getId() {
            return id;
        }

        public String getRealname() {
            return realname;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAddress() {
            return address;
        }

        public boolean getIs_default() {
            return is_default;
        }
    }
}

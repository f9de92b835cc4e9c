/*
 * Outer page wrapper with no constructor or setters, so total and rows can be filled only by a
 * parser that writes fields directly. total counts followed shops and may exceed the size of one
 * page of rows; the example has total 2 with one row.
 */
package com.pellanex.paimai.bean;

import java.util.List;

/**
 * One page of followed shops.
 */
public class GuanshopBean {
    /**
     * total : 2
     * rows : [{"id":5,"name":"某某店","head":"头像地址","fans_count":120}]
     */

    private int total;
    /**
     * Stays null when the parsed data has no rows key, so check it before iterating.
     */
    private List<Rows> rows;

    public int getTotal() {
        return total;
    }

    public List<Rows> getRows() {
        return rows;
    }

    /**
     * One followed shop. Static, so it is created without a GuanshopBean.
     */
    public static class Rows {
        private int id;
        private String name;
        private String head;
        /**
         * Follower count as an int, named after its data key.
         */
        private int fans_count;

        public Rows(int id, String name, String head, int fans_count) {
            this.id = id;
            this.name = name;
            this.head = head;
            this.fans_count = fans_count;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getHead() {
            return head;
        }

        public int getFans_count() {
            return fans_count;
        }
    }
}

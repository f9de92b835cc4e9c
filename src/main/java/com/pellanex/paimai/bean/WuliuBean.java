package com.pellanex.paimai.bean;

import java.util.List;

/**
 * Shipping of an order: waybill number, carrier and the tracking entries.
 */
public class WuliuBean {
    /**
     * number : SF1234567890
     * name : 顺丰速运
     * logs : [{"content":"已签收","time":"2020-01-02 10:00"}]
     */

    private String number;
    private String name;
    private List<Logs> logs;

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public List<Logs> getLogs() {
        return logs;
    }

    /**
     * One tracking entry.
     */
    public static class Logs {
        private String content;
        private String time;

        public Logs(String content, String time) {
            this.content = content;
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}

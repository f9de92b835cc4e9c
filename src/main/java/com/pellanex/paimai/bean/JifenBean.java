package com.pellanex.paimai.bean;

import java.util.List;

/**
 * Points summary: current total, frozen points and the first log entries.
 */
public class JifenBean {
    /**
     * total : 1200
     * freeze_integral : 100
     * logs : [{"name":"签到","value":"+10","time":"2020-01-01 10:00"}]
     */

    private int total;
    private int freeze_integral;
    private List<Logs> logs;

    public int getTotal() {
        return total;
    }

    public int getFreeze_integral() {
        return freeze_integral;
    }

    public List<Logs> getLogs() {
        return logs;
    }

    /**
     * One points entry. value is signed text such as "+10" or "-50".
     */
    public static class Logs {
        private String name;
        private String value;
        private String time;

        public Logs(String name, String value, String time) {
            this.name = name;
            this.value = value;
            this.time = time;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getTime() {
            return time;
        }
    }
}

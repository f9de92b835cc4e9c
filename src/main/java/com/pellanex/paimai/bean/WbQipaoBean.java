/*
 * Holds the bid state for one round: the next price, the next margin, a win reward, a list of
 * price steps and the last bidder. The sample shows how these relate. A price step with margin 0.2
 * has the title +1000(20%), so a margin of 0.2 is displayed as 20%. The class has no constructor,
 * so prices and last_user stay null until their setters run. It has two nested types. Last_user is
 * static and is built through its seven-argument constructor. Prices is an inner class, and it
 * hides the top-level bean Prices of the same name within this class.
 */
package com.pellanex.paimai.bean;

import java.util.List;

public class WbQipaoBean {

    /**
     * next_price : 1000
     * next_margin : 0.2
     * win_reward : 5
     * prices : [{"money":1000,"margin":0.2,"title":"+1000(20%)"}]
     * last_user : {"id":1,"head":"","name":"abab","is_self":false,"price":3,"red_packet":10,"time":"12秒前"}
     */

    private int next_price;
    /**
     * next_margin is a double fraction, for example 0.2 in the sample. It is shown elsewhere as
     * 20%, as the sample title +1000(20%) illustrates.
     */
    private double next_margin;
    private double win_reward;
    /**
     * Inside this class, the name Prices refers to the nested inner class declared below, not to
     * com.pellanex.paimai.bean.Prices. Its element type therefore has an int money field rather
     * than a double.
     */
    private List<Prices> prices; // 价格列表
    private Last_user last_user;

    public void setNext_price(int next_price) {
        this.next_price = next_price;
    }

    public int getNext_price() {
        return next_price;
    }

    public void setNext_margin(double next_margin) {
        this.next_margin = next_margin;
    }

    public double getNext_margin() {
        return next_margin;
    }

    public void setWin_reward(double win_reward) {
        this.win_reward = win_reward;
    }

    public double getWin_reward() {
        return win_reward;
    }

    public void setPrices(List<Prices> prices) {
        this.prices = prices;
    }

    public List<Prices> getPrices() {
        return prices;
    }

    public void setLast_user(Last_user last_user) {
        this.last_user = last_user;
    }

    public Last_user getLast_user() {
        return last_user;
    }

    /**
     * This class is static, so it can be created without a WbQipaoBean instance. Its only
     * constructor requires all seven values.
     */
    public static class Last_user {
        private int id;
        private String head;
        private String name;
        private boolean is_self;
        private int price;
        /**
         * red_packet is a String even though the sample shows the number 10. Any arithmetic on it
         * first needs a parse.
         */
        private String red_packet;
        private String time;

        public Last_user(int id, String head, String name, boolean is_self, int price, String red_packet, String time) {
            this.id = id;
            this.head = head;
            this.name = name;
            this.is_self = is_self;
            this.price = price;
            this.red_packet = red_packet;
            this.time = time;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getHead() {
            return head;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setIs_self(boolean is_self) {
            this.is_self = is_self;
        }

        public boolean getIs_self() {
            return is_self;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getPrice() {
            return price;
        }

        public void setRed_packet(String red_packet) {
            this.red_packet = red_packet;
        }

        public String getRed_packet() {
            return red_packet;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }
    }


    /**
     * money : 10000
     * margin : 0.2
     * title : +1000(20%)
     */

    public class Prices {
        /**
         * Because this is a non-static inner class, creating one directly needs an enclosing
         * WbQipaoBean instance. money is an int here, whereas the top-level Prices stores it as a
         * double.
         */
        private int money;
        private double margin;
        private String title;

        public void setMoney(int money) {
            this.money = money;
        }

        public int getMoney() {
            return money;
        }

        public void setMargin(double margin) {
            this.margin = margin;
        }

        public double getMargin() {
            return margin;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}

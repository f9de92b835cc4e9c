/*
 * Holds one price option: a money amount, a margin and a display title. All three are set together
 * in the constructor and can be changed later through setters.
 */
package com.pellanex.paimai.bean;

public class Prices {
    public Prices(double money, double margin, String title) {
        this.money = money;
        this.margin = margin;
        this.title = title;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getMoney() {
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
    /**
     * The fields are declared after the methods. Java resolves field names across the whole class
     * body, so this order has no effect on behaviour.
     */
    private double money;
    private double margin;
    private String title;
}

/*
 * Holds a wallet summary: totals, usable and frozen amounts, bank name and number, earnings, a
 * cash-out rate, withdraw rule text and a list of log entries. It has no constructor, so every
 * field starts at its default until a setter runs. The amount fields use the Float wrapper, while
 * cash_out_rate is a primitive double. As a result, an unset amount reads as null and an unset
 * rate reads as 0.0.
 */
package com.pellanex.paimai.bean;

import java.util.List;

public class QianBaoBean {

    /**
     * fans_total : 43.5
     * total : 0
     * usable_account : 0
     * freeze_account : 50
     * bank_name : abc
     * bank_number : fff
     * earnings : 0
     * logs : [{"remark":"","price":50,"create_time":"01-15 19:34"}]
     */
    private double cash_out_rate; //提现手续费率

    public double getCash_out_rate() {
        return cash_out_rate;
    }

    public void setCash_out_rate(double cash_out_rate) {
        this.cash_out_rate = cash_out_rate;
    }

    public String getWithdraw_info() {
        return withdraw_info;
    }

    public void setWithdraw_info(String withdraw_info) {
        this.withdraw_info = withdraw_info;
    }

    private String withdraw_info; //提现规则提示文字
    /**
     * These Float fields stay null until set. Assigning a getter's null result to a primitive
     * float unboxes it and throws NullPointerException.
     */
    private Float fans_total;
    private Float total;
    private Float usable_account;
    private Float freeze_account;
    private String bank_name;
    private String bank_number;
    private Float earnings;
    /**
     * logs is null until setLogs runs. Iterating over getLogs() before then throws
     * NullPointerException.
     */
    private List<Logs> logs;

    public Float getFans_total() {
        return fans_total;
    }

    public void setFans_total(Float fans_total) {
        this.fans_total = fans_total;
    }

    public Float getTotal() {
        return total;
    }

    public void setTotal(Float total) {
        this.total = total;
    }

    public Float getUsable_account() {
        return usable_account;
    }

    public void setUsable_account(Float usable_account) {
        this.usable_account = usable_account;
    }

    public Float getFreeze_account() {
        return freeze_account;
    }

    public void setFreeze_account(Float freeze_account) {
        this.freeze_account = freeze_account;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public void setBank_number(String bank_number) {
        this.bank_number = bank_number;
    }

    public Float getEarnings() {
        return earnings;
    }

    public void setEarnings(Float earnings) {
        this.earnings = earnings;
    }

    public List<Logs> getLogs() {
        return logs;
    }

    public void setLogs(List<Logs> logs) {
        this.logs = logs;
    }


}

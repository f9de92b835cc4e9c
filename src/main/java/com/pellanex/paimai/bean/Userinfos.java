package com.pellanex.paimai.bean;

/**
 * "true_name": "",
 * is_open_ranking": 0, （是否参与排行榜 1为参与 0为不参与）
 * "create_time": 1491535448,
 * "card_id": "",
 * "is_del": 0,
 * "frozen_money": 0,
 * "have_banknum": 0,
 * "is_true": 0,
 * "tel": "",
 * "regid":用于针对不同的手机 进行推送
 * "analog_money": "8000",（模拟币）
 * "frozen_analog_money": "0",（已参与模拟币竞拍）
 * tactics_balance": "8001",（策略分）
 * "shipan_account": "158",（拾拍币）
 * "link":"",//客服链接
 * is_real_disk":"" //是否开启实盘类型-- 0为未开启 隐藏模拟币专场 ，1为开启  默认都为0
 */
public class Userinfos {

    /**
     * extend_num starts as an empty string, not null. Every other field stays null until it is
     * set.
     */
    public String extend_num = ""; // 推广粉丝量
    public String account;
    public String pwd;
    public String nick_name;
    public String is_open_ranking;
    public String card_id;
    public String marketer_id;
    public String marketer_user;
    public String is_del;
    public String trade_pwd;
    public String frozen_money; //0为正常，
    public String headurl;
    public String have_banknum;
    public String is_true;
    public String tel;
    /**
     * analog_money and the other balances are Strings, such as "8000", so they must be parsed
     * before any arithmetic.
     */
    public String analog_money;
    public String token;
    public String regid;
    public String frozen_analog_money;
    public String tactics_balance;
    public String shipan_account;
    public String link;
    public String is_real_disk;
    public String true_name;
    public String create_time;
    public String balance;
    public String frontcard;
    public String backcard;
}

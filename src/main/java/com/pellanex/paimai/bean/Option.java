package com.pellanex.paimai.bean;

/**
 * Option values, all kept as Strings. Numbers such as times, defer or poundage must be parsed
 * before any arithmetic.
 */
public class Option {
    public String bigpoundage;          //竞拍大于500-消耗保证金百分比
    public String poundage;             //竞拍小于500-消耗保证金固定
    public String tixianpoundage;       //提现手续费
    public String credit_max;             // 信用值最大值
    public String credit_min;             // 信用值最小值

    public String credit_kuishun;         // 信用值亏损额度
    public String credit_bs;             // 信用值亏损倍数

    public String if_allow_up; //是否允许重新上架 0 没有权限禁止上架 1有权限允许上架

    public String times;//手动 多加秒数

    public String surplus_value;//会员费剩余金额参数(分数) 可提现的会员费会减掉这个数字

    public String defer;// 延时的多少秒 加到结束时间里的数字

    public String hide;
}

/*
 * Spells a non-negative int as Chinese numerals, e.g. 1234 becomes 一千二百三十四. It emits the leading
 * digit and its place unit, then handles the remaining digits by length, with 零 filling skipped
 * places.
 */
package com.pellanex.paimai.utils;

import android.text.SpannableStringBuilder;

/**
 * 数字转化成汉字
 */

public class NumberToChineseUtil {

    /**
     * 数字最大支持到9999
     * @param number
     * @return
     */
    public static String intToChinese(int number) {
        String num = String.valueOf(number);
        SpannableStringBuilder builder =new SpannableStringBuilder();
        int length = num.length();
        if (length > 1) {
            // Leading digit and its place unit; for 15, getChinese(1, 2) gives an empty string, so
            // the result starts with 十 rather than 一十.
            builder.append(getChinese(number / (int)Math.pow(10, (length -1)), length)).append(getUnitChinese(length));
            // Round numbers such as 300 stop here as 三百, with no trailing zeros.
            if (number % (int)Math.pow(10, (length -1)) == 0) {
                return builder.toString();
            }
        }

        if (length == 1) {
            builder.append(getChinese(number, 1));
        }

        if (length == 2) {
            builder.append(getChinese(number % 10, 0));
        }

        if (length == 3) {
            int remainder = number % 100;
            if (remainder < 10) {
                builder.append("零").append(getChinese(remainder, 3));
            } else {
                // getChinese is called with 3 here, so a tens digit of 1 still prints, e.g. 215
                // gives 二百一十五.
                builder.append(getChinese(remainder / 10, 3)).append("十").append(getChinese(number % 10, 0));
            }
        }

        if (length == 4) {
            int remainder = number % 1000;
            if (remainder < 10) {
                builder.append("零").append(getChinese(remainder, 3));
            } else if (remainder < 100) {
                // For 1010 the remainder 10 gives 零一十, so the result is 一千零一十.
                builder.append("零").append(getChinese(remainder / 10, 3)).append("十").append(getChinese(number % 10, 0));
            } else {
                builder.append(intToChinese(remainder));
            }
        }

        return builder.toString();
    }

    /**
     * currentLength picks the context: 1 spells zero alone, 2 drops 一 for a leading ten, and other
     * values spell 一 and leave zero empty.
     */
    public static String getChinese(int number, int currentLength) {
        switch (number) {
            case 0:
                return currentLength == 1 ? "零" : "";
            case 1:
                return currentLength == 2 ? "" : "一";
            case 2:
                return "二";
            case 3 :
                return "三";
            case 4 :
                return "四";
            case 5 :
                return "五";
            case 6 :
                return "六";
            case 7 :
                return "七";
            case 8 :
                return "八";
            case 9 :
                return "九";
            default:
                return "";
        }
    }

    public static String getUnitChinese(int length) {
        switch (length) {
            case 2 :
                return "十";
            case 3 :
                return "百";
            case 4 :
                return "千";
        }

        return "";
    }
}

/*
 * Static helpers that launch the app's screens: each builds an explicit Intent for a target
 * activity, attaches its arguments as extras, and starts it from the given Context. Most of them
 * are overloads of startSingleWithTitleActivity. Every one of those overloads opens the same
 * single-fragment activity and always adds an int "type" extra. They differ only in which extra
 * keys and value types they attach, so Java overload resolution on the argument types decides
 * which set the receiver gets. Nothing is returned and no result is awaited.
 */
package com.pellanex.paimai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pellanex.paimai.view.activity.WebviewActivity;
import com.pellanex.paimai.view.activity.login.LoginActivity;
import com.pellanex.paimai.view.activity.regist.RegistActivity;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;

/**
 * The keys written here must match, by name and by value type, what the receiving activities read
 * back. A getter of the wrong type finds no value and yields its default.
 */
public class Activities {
    /**
     *  没有传递参的activity
     */
    public static void start(Context context, Class<? extends Activity> activity) {
        // There is no null check in this method, so a null context throws NullPointerException.
        // Callers should pass an Activity context, because these helpers never add
        // FLAG_ACTIVITY_NEW_TASK, which starting from a non-Activity context needs.
        Intent intent = new Intent(context, activity);
        context.startActivity(intent);
    }

    /**
     * Opens the web view screen. url, title and type all go in as string extras, so the receiver
     * must read type as a String, unlike the int "type" used by every other helper here. Null
     * arguments are stored as null extras rather than rejected.
     */
    public static void startH5(Context context, String url, String title, String type) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 打开登录界面
     */
    public static void startLogin(Context context) {
        // A null context makes this a silent no-op: no screen opens and the caller gets no signal.
        // Every helper below repeats this guard.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 打开注册界面
     */
    public static void startRegist(Context context, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RegistActivity.class);
        // type is an int extra here, so RegistActivity must read it with an int getter.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    public static void startSingleWithTitleActivity(Context context, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The ten string arguments go in under keys named exactly like the parameters, plus the int
     * type. Null strings are stored as null extras.
     */
    public static void startSingleWithTitleActivity(Context context, String money,String comefrom, String bank, String banktype, String abbreviation, String bank_card_no, String phone_num, String cvv2, String valid_date, String token_id, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("comefrom", comefrom);
        intent.putExtra("bank", bank);
        intent.putExtra("banktype", banktype);
        intent.putExtra("abbreviation", abbreviation);
        intent.putExtra("bank_card_no", bank_card_no);
        intent.putExtra("phone_num", phone_num);
        intent.putExtra("cvv2", cvv2);
        intent.putExtra("valid_date", valid_date);
        intent.putExtra("token_id", token_id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    /**
     * The amount key here is payMoney, not the money key used by the card and amount-only
     * overloads. The receiver must therefore read the key matching the overload that launched it.
     */
    public static void startSingleWithTitleActivity(Context context, String comefrom,String payMoney,String res, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("comefrom", comefrom);
        intent.putExtra("payMoney", payMoney);
        intent.putExtra("res", res);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    /**
     * With (Context, String, int) arguments Java picks this overload. A call with (Context, int,
     * int) picks the type_id variant further down instead.
     */
    public static void startSingleWithTitleActivity(Context context, String money,int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * type_value is a String here but an int in the numeric overloads. A receiver that reads it as
     * an int gets its default value when launched through this overload.
     */
    public static void startSingleWithTitleActivity(Context context, String type_value,String type_name, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_value", type_value);
        intent.putExtra("type_name", type_name);
        context.startActivity(intent);
    }


    /**
     * All five details are strings, including rate, so any arithmetic on them has to parse them on
     * the receiving side.
     */
    public static void startSingleWithTitleActivity(Context context, String account, String bankName, String bankNum, String rate,String tixianTip,  int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("account", account);
        intent.putExtra("bankName", bankName);
        intent.putExtra("bankNum", bankNum);
        intent.putExtra("rate", rate);
        intent.putExtra("tixianTip", tixianTip);
        context.startActivity(intent);
    }




    /**
     * The argument order is type_id, type_value, then type. Swapping the first two still compiles
     * and silently exchanges the two extras.
     */
    public static void startSingleWithTitleActivity(Context context, int type_id,int type_value, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_id", type_id);
        intent.putExtra("type_value", type_value);
        context.startActivity(intent);
    }

    /**
     * max_price and increase_money are double extras and must be read with a double getter. A call
     * with five int arguments, such as (ctx, 1, 2, 100, 10, 5), resolves to the all-int overload
     * below instead. At least one price must be a double, such as 100.0, to reach this one.
     */
    public static void startSingleWithTitleActivity(Context context, int type_id, int type_value,double max_price ,double increase_money,int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_id", type_id);
        intent.putExtra("max_price", max_price);
        intent.putExtra("increase_money", increase_money);
        intent.putExtra("type_value", type_value);
        context.startActivity(intent);
    }



    public static void startSingleWithTitleActivity(Context context,int type_id , String type_valuess, String type_name, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_value", type_id);
        // Integer.parseInt throws NumberFormatException when type_valuess is null, empty or not a
        // decimal integer, such as "12a". In that case the screen is not opened.
        intent.putExtra("type_id", Integer.parseInt(type_valuess));
        intent.putExtra("type_name", type_name);
        context.startActivity(intent);
    }


    /**
     * The overload below is identical except that it takes type_name as an int. The static type of
     * that argument decides whether the extra is stored as a String or an int.
     */
    public static void startSingleWithTitleActivity(Context context,int type_id,int type_value, String type_name, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_value", type_value);
        intent.putExtra("type_id", type_id);
        intent.putExtra("type_name", type_name);
        context.startActivity(intent);
    }


    public static void startSingleWithTitleActivity(Context context, int type_id,int type_value, int type_name, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_id", type_id);
        intent.putExtra("type_value", type_value);
        intent.putExtra("type_name", type_name);
        context.startActivity(intent);
    }

    /**
     * isdefault is stored as a boolean extra, and address, realname and telephone as strings, next
     * to the three int ids.
     */
    public static void startSingleWithTitleActivity(Context context, int type_id,int type_value,int type_valuess, boolean isdefault , String address , String realname , String telephone, int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_valuess", type_valuess);

        intent.putExtra("isdefault", isdefault);
        intent.putExtra("address", address);
        intent.putExtra("realname", realname);
        intent.putExtra("telephone", telephone);

        intent.putExtra("type_id", type_id);
        intent.putExtra("type_value", type_value);
        context.startActivity(intent);
    }




    public static void startSingleWithTitleActivity(Context context,int type_id,int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_id", type_id);
        context.startActivity(intent);
    }

    /**
     * price is a double extra. A call with an int price, such as (ctx, 5, 100, 3), resolves to the
     * three-int overload above instead. That stores 100 as type_value and sets no price.
     */
    public static void startSingleWithTitleActivity(Context context, int type_id,double price ,int type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SingeFragmentWithTitleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("type_id", type_id);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }


}

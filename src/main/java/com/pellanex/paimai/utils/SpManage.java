/*
 * Keeps the login token, user info, an Option object and a set of text entries in one private
 * SharedPreferences file, and mirrors them into fields of App.getInstance(). getInstance() always
 * builds a new SpManage and calls read(), which copies every stored value into App, so App
 * reflects storage only as of the last getInstance() call. The put methods each write a single key
 * and do not touch App, so callers see a new value in App only after calling getInstance() again.
 * User info and options are stored as JSON text and parsed back in read().
 */
package com.pellanex.paimai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pellanex.paimai.Router;
import com.pellanex.paimai.bean.Option;
import com.pellanex.paimai.bean.Userinfos;

//控制本地缓存
public class SpManage {

    /**
     * Every read and write goes through this one file name with MODE_PRIVATE, so all keys below
     * share one store.
     */
    public static final String PREFERENCE_FILE = "link_prference";
    /**
     * Replaced on every getInstance() call, so it only holds the most recent instance.
     */
    private static SpManage mInstance;
    public static final String MY_TOKEN = "token";
    public static final String MY_USERINFO = "userinfo";

    /**
     * Keys for plain text entries; read() copies each into the App field of the same name,
     * defaulting to an empty string when absent.
     */
    public static final String USER_FUWU = "fuwu";
    public static final String USER_GUIZHE = "guize";
    public static final String USER_BAOZHENGJIN = "baozhengjin";
    public static final String USER_HETONG = "hetong";
    public static final String USER_XIANZHI = "xianzhi";
    public static final String USER_ZHILIANG = "zhiliang";

    /**
     * The stored key is "service_tel", which read() copies into App.service_tel.
     */
    public static final String USER_KEFUREXIAN = "service_tel";
    public static final String USER_YISHI = "yinsi";
    public static final String USER_JMGUIZE = "jimaiguize";
    /**
     * Holds the JSON text of an Option written by putUserOption().
     */
    public static final String USER_OPTION = "user_options";

    // 每次获取都重新创建实例并从本地缓存重新读取
    public static SpManage getInstance() {
        if (mInstance == null) {
            synchronized (SpManage.class) {
                mInstance = new SpManage();
                // read() runs inside the lock before the instance is returned, so App's fields are
                // refreshed before any caller can use the new instance.
                mInstance.read();
            }
        } else {
            synchronized (SpManage.class) {
                mInstance = new SpManage();
                mInstance.read();
            }
        }
        return mInstance;
    }

    /**
     * Returns without changing App when Router has no application yet, so calling getInstance()
     * before Router.init leaves App's previous values in place.
     */
    private void read() {
        if (Router.application() == null) {
            return;
        }
        SharedPreferences preferences = Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        // A missing token reads as an empty string rather than null.
        App.getInstance().token = preferences.getString(MY_TOKEN, "");
        // Both JSON entries are parsed from the stored text; when the key is missing,
        // JsonUtils.parseJson receives an empty string.
        App.getInstance().userInfos = JsonUtils.parseJson(preferences.getString(MY_USERINFO, ""), Userinfos.class);
        App.getInstance().userOption = JsonUtils.parseJson(preferences.getString(USER_OPTION, ""), Option.class);
        App.getInstance().yinsi = preferences.getString(USER_YISHI, "");
        App.getInstance().jimaiguize = preferences.getString(USER_JMGUIZE, "");
        App.getInstance().fuwu = preferences.getString(USER_FUWU, "");
        App.getInstance().guize = preferences.getString(USER_GUIZHE, "");
        App.getInstance().baozhengjin = preferences.getString(USER_BAOZHENGJIN, "");
        App.getInstance().hetong = preferences.getString(USER_HETONG, "");
        App.getInstance().xianzhi = preferences.getString(USER_XIANZHI, "");
        App.getInstance().zhiliang = preferences.getString(USER_ZHILIANG, "");
        App.getInstance().service_tel = preferences.getString(USER_KEFUREXIAN, "");
    }

    /**
     * Each put method needs Router.application() to be set. apply() updates the in-memory
     * preferences immediately and writes to disk in the background, so a following getInstance()
     * already reads the new value.
     */
    public void putKefu(String tel) {
        Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(USER_KEFUREXIAN, tel).apply();
    }

    public void putYishi(String yishi) {
        Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(USER_YISHI, yishi).apply();
    }
    public void putJM(String jm) {
        Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(USER_JMGUIZE, jm).apply();
    }
    public void putFuwu(String fuwu) {
        Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(USER_FUWU, fuwu).apply();
    }
    public void putGuizhe(String guize) {
        Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(USER_GUIZHE, guize).apply();
    }
    public void putBaozhengjin(String baozhengjin) {
        Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(USER_BAOZHENGJIN, baozhengjin).apply();
    }
    public void putHetong(String hetong) {
        Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(USER_HETONG, hetong).apply();
    }
    public void putXianzhi(String xianzhi) {
        Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(USER_XIANZHI, xianzhi).apply();
    }
    public void putZhiliang(String zhiliang) {
        Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(USER_ZHILIANG, zhiliang).apply();
    }


    public void putToken(String token) {
        Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(MY_TOKEN, token).apply();
    }
    /**
     * A null argument removes the key, so the next read() parses the empty default instead of old
     * data.
     */
    public void putUserInfo(Userinfos info) {
        if (info == null) {
            Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().remove(MY_USERINFO).apply();
            return;
        }
        String res = new Gson().toJson(info);
        // If serialisation yields an empty string, nothing is written and any earlier stored user
        // info stays.
        if (!Utils.isEmpty(res)) {
            Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(MY_USERINFO, res).apply();
        }
    }

    /**
     * Same rules as putUserInfo, but serialises with JsonUtils.toJson instead of Gson directly.
     */
    public void putUserOption(Option option) {
        if (option == null) {
            Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().remove(USER_OPTION).apply();
            return;
        }
        String src = JsonUtils.toJson(option);
        if (!Utils.isEmpty(src)) {
            Router.application().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().putString(USER_OPTION, src).apply();
        }
    }


}

/*
 * Process-wide holder of session data. A lazily created single instance exposes public fields for
 * user info, the token, auction-house identifiers and various text settings, and any code may read
 * or overwrite them. isLogin gates actions on network availability and a saved token. As a side
 * effect, it opens the login screen whenever it returns false.
 */
package com.pellanex.paimai.utils;

import android.content.Context;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Option;
import com.pellanex.paimai.bean.Userinfos;
import com.pellanex.paimai.bean.zUserinfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例模式
 */
public class App {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static App app = null;

    private App() {
    }

    public static App getInstance() {
        if (app == null) {
            synchronized (App.class) {
                if (app == null) {
                    app =new App();
                }
            }
        }
        return app;
    }

    public zUserinfos zUserInfos;// 个人信息


    public Userinfos userInfos;// 个人信息

    public String token =null;


    public String paimaichang_id = null;

    public String paimaichang_type = null;

    private List<Integer> multiList = new ArrayList<>();


    public String yinsi = null;// 隐私


    public String jimaiguize = null;// 寄卖规则


    public String fuwu = null;// 服务协议

    public String guize = null;// 规则服务

    public String baozhengjin = null;// 保证金

    public String hetong = null;// 合同规范

    public Option userOption = null;

    public String xianzhi = null;// 流程限制

    public String zhiliang = null;// 质量说明

    public String service_tel = null;// 客服电话


    private String mLoss_credit;
    /**
     * 是否允许发布拍品
     */

    private String mIf_allow_up;

    /**
     * 信用剩余分值
     */

    private String mSurplus_value;


    /**
     * 当前账号
     */
    public String account() {
        // Returns an empty string rather than null when no user info has been set.
        return userInfos != null ? userInfos.account : "";
    }

    // 是否登录
    public boolean isLogin(Context context) {

        // With no network, it shows a notice, opens the login screen and returns false, even if a
        // token is saved.
        if (!Utils.isNetworkAvailable()) {//判断网络
            T.showShort(R.string.network_un_available);
            Activities.startLogin(context);
            return false;
        }

        // The token is read from preferences, not from the token field. A missing entry becomes
        // the empty string and counts as logged out.
        String tok = String.valueOf(SPUtils.get("token", ""));
        if (!(tok == null || tok.equals("") || tok.isEmpty())) {
            return true;
        }
        Activities.startLogin(context);
        return false;
    }

    /**
     * Returns the live list, so any change a caller makes is seen by every other user of the
     * singleton.
     */
    public List<Integer> getMultiList() {
        return multiList;
    }

    /**
     * 提前加载数据
     */
    public void prefetch() {
        getMultiList();
    }

    public String getLoss_credit() {
        return mLoss_credit;
    }

    public String getIf_allow_up() {
        return mIf_allow_up;
    }

    public String getSurplus_value() {
        return mSurplus_value;
    }


}

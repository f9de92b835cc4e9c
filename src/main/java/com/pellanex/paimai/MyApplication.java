package com.pellanex.paimai;

import android.app.Application;

import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pellanex.paimai.bean.Constant;
import com.pellanex.paimai.utils.DeviceUtils;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.Utils;

/**
 * 应用入口：初始化全局工具，并写入登录接口读取的设备信息
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtils.init(this);
        Utils.initMainThread(this);
        ToastUtils.init(this);
        saveDeviceInfo();
        // Every pull-to-refresh list pulls down to refresh and up for the next page.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    /**
     * Api.login, yzmlogin and forgetPwd parse pref_isroot and pref_issimulation with
     * Integer.parseInt, so both are written as "0" or "1". The unique id is kept once made.
     */
    private void saveDeviceInfo() {
        String imei = String.valueOf(SPUtils.get(Constant.PREF_IMEI, ""));
        if (imei.isEmpty()) {
            SPUtils.put(Constant.PREF_IMEI, DeviceUtils.getUniqueId(this));
        }
        SPUtils.put(Constant.PREF_MANUFACTURER, DeviceUtils.getManufacturer());
        SPUtils.put(Constant.PREF_ISROOT, DeviceUtils.isRooted() ? "1" : "0");
        SPUtils.put(Constant.PREF_ISSIMULATION, DeviceUtils.isEmulator() ? "1" : "0");
    }
}

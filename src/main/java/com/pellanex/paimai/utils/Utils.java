/*
 * Mostly static helpers used across the app: startup wiring on the main thread, null-safe
 * emptiness checks with defaults, two-decimal number and percent formatting, network, screen and
 * keyboard helpers, and query-string building with okhttp's HttpUrl. Most helpers get the
 * application from Router. getContext() instead needs init(Context) to have been called first.
 */
package com.pellanex.paimai.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.pellanex.paimai.Router;
import com.pellanex.paimai.toolkit.http.HttpImpl;
import com.pellanex.paimai.toolkit.http.Server;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONArray;

public class Utils {

    private static final String TAG = "Utils";

    public static void initWorkThread(Application application) {
        /*
          工作线程初始化
         */
    }

    // called on main thread
    public static void initMainThread(Application application) {
        /*
          主线程初始化
         */
        {
            // Order matters: Router.init comes first because Server.init reads Router.debug().
            // HttpImpl.initialize runs before getOkHttpClient() supplies the client passed to
            // Fresco.
            Router.init(true, application);
            Server.init(Router.debug());
            HttpImpl.initialize(null);
            initFresco(application, HttpImpl.getOkHttpClient());
            App.getInstance().prefetch();
        }
    }


    private static Context context;

    public static void init(Context context) {
        // Stores the application context, so a short-lived Activity passed in is not held by this
        // static field.
        Utils.context = context.getApplicationContext();
    }

    /**
     * Always two decimals and at least one integer digit, with no grouping; for example, 3.5
     * becomes "3.50" and 0.5 becomes "0.50".
     */
    private static final DecimalFormat df = new DecimalFormat("#0.00");
    /**
     * Percent format multiplies by 100; for example, 0.1234 becomes "12.34%".
     */
    private static final DecimalFormat percentDf = new DecimalFormat("0.00%");//格式化百分比

    public static Context getContext() {
        // Throws NullPointerException with this message if init(Context) was never called.
        Objects.requireNonNull(context, "u should init first");
        return context;
    }

    /**
     * Builds a new HALF_UP formatter on each call, so a value of exactly 0.125 gives "0.13", while
     * the shared df's default HALF_EVEN would give "0.12". o must be a Number, or DecimalFormat
     * throws IllegalArgumentException.
     */
    public static String format1(Object o) {
        DecimalFormat df = new DecimalFormat("#####0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(o);
    }

    public static void initFresco(Context context, OkHttpClient okHttpClient) {
        Context appContext = context.getApplicationContext();

        ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(
                appContext, okHttpClient);
        // RGB_565 stores two bytes per pixel with no alpha. Downsampling and network resize reduce
        // the size of decoded images.
        builder.setBitmapsConfig(Bitmap.Config.RGB_565);
        builder.setDownsampleEnabled(true);
        builder.setResizeAndRotateEnabledForNetwork(true);
        ImagePipelineConfig config = builder.build();
        Fresco.initialize(appContext, config);
    }

    public static Point screenSize() {
        WindowManager wm = (WindowManager) Router.application().getSystemService(Context.WINDOW_SERVICE);
        Point out = new Point();
        wm.getDefaultDisplay().getSize(out);
        return out;
    }


    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(Collection<?> s) {
        return s == null || s.isEmpty();
    }

    /*
      增加默认的字符串
     */
    public static String ifEmpty(String s, int resDef) {
        // Looks up the fallback text by resource id through Res.findString.
        if (isEmpty(s)) {
            return Res.findString(resDef);
        }
        return s;
    }

    public static String ifEmpty(String s, String def) {
        if (isEmpty(s)) {
            return def;
        }
        return s;
    }

    public static boolean isEmpty(JSONArray s) {
        return s == null || s.length() == 0;
    }


    public static boolean isNetworkAvailable() {
        Context context = Router.application();
        // Returns false before Router has an application; otherwise returns true only when an
        // active network exists and reports itself available.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }


    //隐藏软键盘
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some view has focus, because its window token is needed for
        // the call.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public static double parsePercent(String s) {
        if (isEmpty(s)) {
            return 0;
        }
        double res = 0;
        try {
            // Parses with the default locale's percent format, which divides by 100, so "12.5%"
            // becomes 0.125. A parse failure leaves the result at 0.
            Number cur = NumberFormat.getPercentInstance().parse(s);
            if (cur != null) {
                res = cur.doubleValue();
            }
        } catch (ParseException ignore) {
            //ignore
        }

        L.d(TAG, "parsePercent " + s + " :" + res);
        return res;
    }

    public static String formatNumber(double d) {
        String res = df.format(d);
        return res;
    }

    //格式一：%.2f
    public static String formatNumber(String d) {
        // Empty input gives "0.00", and an unparseable string is formatted as 0; for example, "3"
        // becomes "3.00".
        if (isEmpty(d)) {
            return "0.00";
        }

        double val = 0;

        try {
            val = Double.parseDouble(d);
        } catch (NumberFormatException e) {
            // 解析失败时按 0 处理
        }
        String res = df.format(val);
        L.d(TAG, "formatNumber " + d + " :" + res);
        return res;

    }

    public static String formatPercet(String s) {
        if (isEmpty(s)) {
            return "0.00%";
        }


        double val = 0;

        try {
            // Parses a percent string and re-formats it with two decimals; for example, "12.5%"
            // becomes 0.125 and then "12.50%". A parse failure gives "0.00%".
            Number cur = NumberFormat.getPercentInstance().parse(s);
            if (cur != null) {
                val = cur.doubleValue();
            }
        } catch (ParseException e) {
            // 解析失败时按 0 处理
        }

        return percentDf.format(val);
    }

    /**
     * Takes a ratio; for example, 0.5 becomes "50.00%".
     */
    public static String formatPercet(double val) {
        return percentDf.format(val);
    }


    //拼接下url
    public String packParams(String url, Map<String, Object> param) {

        // Returns url unchanged when it is empty, when there are no params, or when HttpUrl.parse
        // cannot read it.
        if (TextUtils.isEmpty(url) || param == null || param.size() == 0) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String key = entry.getKey();
            // Entries with an empty key are skipped, and so are null or empty values.
            // setQueryParameter replaces any value for that key already present in url.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object value = entry.getValue();
            String strValue;
            if (value == null) {
                strValue = "";
            } else {
                strValue = value.toString();
            }

            if (!TextUtils.isEmpty(strValue)) {
                httpUrlBuilder.setQueryParameter(key, strValue);
            }
        }
        // Returns the URL with query parameters encoded by HttpUrl.
        return httpUrlBuilder.toString();
    }

}

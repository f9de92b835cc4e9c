/*
 * Shows one news article by id in a WebView with a loading layout. The id from the "NewId" extra
 * is appended to a fixed detail URL. When a page finishes loading, the loading layout switches to
 * its content and the page title, shortened by getString, becomes the header text. The back icon
 * closes the screen, and onDestroy destroys the WebView.
 */
package com.pellanex.paimai.view.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.view.base.BaseActivity;

import ezy.ui.layout.LoadingLayout;

import me.jessyan.autosize.AutoSize;

public class NewsInfoActivity extends BaseActivity {
    /**
     * Static, so the last opened article's id is shared by every instance of this activity.
     */
    public static int NEWS_ID = 0;
    String URL = "";
    private LoadingLayout newsInfo_loading;
    private WebView newsInfo_web;

    private TextView mTv_title;
    private ImageView mIv_title_back;
    Bundle bundle;
    private Context context;


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // AutoSize's global density adaptation is applied before each view is inflated, so layout
        // sizes follow AutoSize's scaling.
        AutoSize.autoConvertDensityOfGlobal(this);
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_news_info);
        newsInfo_loading = findViewById(R.id.newsInfo_loading);
        newsInfo_web = findViewById(R.id.newsInfo_web);
        mTv_title = findViewById(R.id.tv_title);

        mIv_title_back = findViewById(R.id.iv_title_back);
        mIv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        context = this;
        bundle = getIntent().getExtras();
        // The id comes from the "NewId" extra; getInt gives 0 when the key is absent.
        NEWS_ID = bundle.getInt("NewId");
        URL = "http://admin.portal.example/index/newsdetail/newsdetail/id/" + NEWS_ID;
        Log.d("newsURL", URL);
        newsInfo_web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        newsInfo_web.setWebViewClient(webViewClient);
        // The activity instance is exposed to page JavaScript under the name "android".
        newsInfo_web.addJavascriptInterface(this, "android");
        WebSettings mWebSettings = newsInfo_web.getSettings();
        mWebSettings.setLoadWithOverviewMode(true);//图片自适应
        mWebSettings.setDisplayZoomControls(true);//设置是否显示网页缩放按钮
        mWebSettings.setJavaScriptEnabled(true);//支持js交互
        mWebSettings.setAllowFileAccess(true);//设置启用或禁用webview访问文件数据
        mWebSettings.setBuiltInZoomControls(false);//设置内置的缩放控件
        mWebSettings.setSupportZoom(true);//设置是否支持缩放
        newsInfo_web.loadUrl("http://api.portal.example/index/index/api/search_stock");
        newsInfo_web.setWebViewClient(webViewClient);
    }

    @Override
    protected void initData() {
        newsInfo_web.loadUrl(URL);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Any finished page, including redirects, hides the loading indicator and shows the
            // content.
            newsInfo_loading.showContent();
            String title = view.getTitle();
            // Pages with an empty or null title keep the previous header text.
            if(!TextUtils.isEmpty(title)){
                mTv_title.setText(getString(title));

            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; the WebView is then destroyed and the field cleared.
        newsInfo_web.destroy();
        newsInfo_web = null;
    }

    /**
     * Shortens long titles: strings longer than 15 characters keep their first 13 plus "...". A
     * 20-character title becomes 16 characters; titles of 14 or 15 characters stay whole.
     */
    public String getString(String string) {
        String info;
        if (string.length() > 15) {
            info = string.substring(0, 13) + "...";
        } else {
            info = string;
        }
        return info;
    }
}

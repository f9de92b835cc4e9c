/*
 * Generic in-app browser driven by intent extras. "title" fills the header, falling back to the
 * app name. "type" controls whether mLayout is shown. "url" and "html" supply the content.
 * initWebview enables JavaScript, DOM storage and cookies while blocking mixed content and
 * file-URL cross access. Both the title back icon and the hardware back key step back through the
 * WebView history before the screen closes.
 */
package com.pellanex.paimai.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.utils.Res;
import com.pellanex.paimai.utils.StatusBarUtil;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.base.BaseActivity;

import me.jessyan.autosize.AutoSize;

public class WebviewActivity extends BaseActivity {

    private TextView tvTitle;
    private WebView webview;
    private RelativeLayout mLayout;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        StatusBarUtil.statusBarLight(this);
        tvTitle = findViewById(R.id.tv_title);
        webview = findViewById(R.id.webview);
        mLayout = findViewById(R.id.layout);

        findViewById(R.id.title_left_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through page history first and finishes only when there is nothing
                // left to go back to.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });
        initWebview(webview);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // AutoSize's global density adaptation is applied before each view is inflated from the
        // layout.
        AutoSize.autoConvertDensityOfGlobal(this);
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void initData() {

        String title = getIntent().getStringExtra("title");

        // A type of "1" hides mLayout; any other value shows it.
        if (getIntent().getStringExtra("type").equals("1")) {
            mLayout.setVisibility(View.GONE);
        } else {
            mLayout.setVisibility(View.VISIBLE);
        }
        // An empty title falls back to the app_name string.
        if (Utils.isEmpty(title)) {
            title = Res.findString(R.string.app_name);
        }

        tvTitle.setText(title);
        String url = getIntent().getStringExtra("url");
        // The url and html extras are each loaded only when non-empty; when both are present, both
        // loads run, url first.
        if (!Utils.isEmpty(url)) {
            webview.loadUrl(url);
        }

        String html = getIntent().getStringExtra("html");
        if (!Utils.isEmpty(html)) {
            // The extra goes through Html.fromHtml and toString, so the data loaded is the plain
            // text of the parsed markup, not the raw extra.
            webview.loadData(Html.fromHtml(html).toString(), "text/html", "UTF-8");

        }

    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView and its JavaScript timers when the activity comes back to the
        // foreground.
        webview.onResume();
        webview.resumeTimers();
    }


    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and cleared of child views before destroy, so no
        // destroyed view is left in the hierarchy.
        ViewParent parent = webview.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webview);
        }
        webview.removeAllViews();
        webview.destroy();
        webview = null;
        super.onDestroy();
    }

    private void initWebview(WebView webview) {
        WebSettings settings = webview.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setDomStorageEnabled(true);
        //网页支持JavaScript
        settings.setJavaScriptEnabled(true);
        //开启文件访问权限
        settings.setAllowFileAccess(true);
        // General file access stays on, but from Jelly Bean on, file: pages may not reach other
        // files or other origins.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, third-party cookies are accepted for this WebView, and HTTP
            // content inside HTTPS pages is blocked.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //长按
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });
        webview.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key-down moves back in history and consumes the event; at the first page
                // it returns false so the activity receives the back key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webview.canGoBack()) {
                        webview.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}

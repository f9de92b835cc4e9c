package com.pellanex.paimai.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pellanex.paimai.R;

/**
 * 合同弹框: shows the contract page at url in a WebView with a single 我已阅读并同意 button. The
 * button only calls the listener; the caller dismisses (OrderDefineFragment makes the dialog
 * non-cancelable, so agreeing is the only way out).
 */
public class HeTongDialog extends Dialog {

    private Activity mActivity;
    private String mUrl;

    private onYesOnclickListener yesOnclickListener;

    public HeTongDialog(Context context, Activity activity, String url) {
        super(context, R.style.CustomDialogStyle);
        mActivity = activity;
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hetong);

        // Sized from the activity's screen: 90% wide, 75% tall, so the page has room to read.
        Window window = getWindow();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels * 9 / 10;
        lp.height = dm.heightPixels * 3 / 4;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        WebView wv_hetong = findViewById(R.id.wv_hetong);
        WebSettings settings = wv_hetong.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links inside the contract open in this same view rather than in a browser.
        wv_hetong.setWebViewClient(new WebViewClient());
        wv_hetong.loadUrl(mUrl);

        findViewById(R.id.tv_hetong_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }

    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}

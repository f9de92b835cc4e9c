/*
 * Shows a centered single-button dialog three quarters of the screen wide and forwards the tap to
 * a listener the caller sets. onCreate sets the layout, sizes the window and wires the button.
 * setYesOnclickListener only stores the listener, which is read when the button is tapped.
 */
package com.pellanex.paimai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pellanex.paimai.R;

/**
 * 会员开通成功提示, shown by VipFragment and SVipFragment after the upgrade request succeeds.
 * The 确定 button only calls the listener; the caller dismisses.
 */
public class VipDetailDialog extends Dialog {

    private Context mContext;

    private onYesOnclickListener yesOnclickListener;

    public VipDetailDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vipdetail);

        Window window = getWindow();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer arithmetic: a 1080 px screen gives 810 px.
        lp.width = dm.widthPixels * 3 / 4;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        findViewById(R.id.tv_vipdetail_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }

    /**
     * With no listener set, tapping 确定 does nothing and the dialog stays open.
     */
    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }
}

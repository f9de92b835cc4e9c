/*
 * Shows a full-width dialog at the bottom of the window with three choices, two of which pass on
 * to listeners the caller sets. onCreate sets the layout, pins the window to the bottom edge and
 * wires the buttons. The setters only store listeners, and the click handlers read them when
 * tapped.
 */
package com.pellanex.paimai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellanex.paimai.R;

/**
 * 邀请分享弹框 at the bottom of the screen: yes shares to a WeChat chat, no shares to Moments.
 * Either choice closes the sheet before its listener runs; 取消 only closes it.
 */
public class InviteDialog extends Dialog {

    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;

    public InviteDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT width with BOTTOM gravity makes the window span the screen from edge to
        // edge along the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // A touch outside the sheet cancels it, a way out that calls no listener.
        setCanceledOnTouchOutside(true);

        findViewById(R.id.tv_invite_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        findViewById(R.id.tv_invite_quan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
        TextView tv_invite_cancel = findViewById(R.id.tv_invite_cancel);
        tv_invite_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * With no listener set, that share option just closes the sheet.
     */
    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}

/*
 * Builds a centered two-button dialog and hands each tap to a listener the caller supplies.
 * onCreate sets the layout, sizes the window and wires both buttons. The two setters only store
 * listeners, which the click handlers read when tapped.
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
import android.widget.TextView;

import com.pellanex.paimai.R;

/**
 * 首次启动的个人信息保护指引. Shows the agreement text with 同意 / 不同意. Neither button closes the
 * dialog: the listeners decide (WelcomeFragment dismisses on agree and asks again on decline).
 */
public class FirstDialog extends Dialog {

    /**
     * Kept so onCreate can read the display metrics for the window width.
     */
    private Context mContext;

    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;

    public FirstDialog(Context context) {
        super(context, R.style.CustomDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_first);

        Window window = getWindow();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Four fifths of the screen width in integer pixels: 1080 px gives 864 px; the height
        // follows the content.
        lp.width = dm.widthPixels * 4 / 5;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // setAttributes applies the edited width, height and gravity to the window.
        window.setAttributes(lp);

        TextView tv_first_yes = findViewById(R.id.tv_first_yes);
        TextView tv_first_no = findViewById(R.id.tv_first_no);

        // The listeners are read at click time, so they may be set after show().
        tv_first_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        tv_first_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * May be called before or after show(); with no listener set, the matching button does
     * nothing.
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

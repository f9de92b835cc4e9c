/*
 * Shows a centred, dimmed dialog with two text buttons that forward clicks to optional yes and no
 * listeners. Neither button dismisses the dialog, so callers must do that in their listeners.
 */
package com.pellanex.paimai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellanex.paimai.R;

import java.util.List;

public class EasyDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;


    public EasyDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        mContext = context;
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Both sizes scale with the screen width: 1080 px gives 1080*39/50 = 842 px wide and
        // 1080*9/20 = 486 px tall, after integer division.
        lp.width = dm.widthPixels * 39 / 50;
        lp.height = dm.widthPixels * 9 / 20;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_easy);

        TextView tv_zdl = findViewById(R.id.tv_zdl);
        TextView tv_bty = findViewById(R.id.tv_bty);

        // tv_zdl triggers the yes listener and tv_bty the no listener; an unset listener makes the
        // click do nothing.
        tv_zdl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });

        tv_bty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    /**
     * The listeners are read when a click happens, so they can be set before or after the dialog
     * is shown.
     */
    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {

    }
}

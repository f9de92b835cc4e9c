/*
 * Shows a waiting dialog from the pmcwait_dialog layout with no buttons or callbacks of its own.
 * The Builder inflates the layout, sizes the window as fractions of the screen's width and height,
 * and lets an outside touch close it. onKeyUp claims tracked back-key releases without calling the
 * superclass.
 */
package com.pellanex.paimai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pellanex.paimai.R;

/**
 * 对话框，参数关键在于Builder
 *
 */
public class PmcWaitDialog extends Dialog {

    public PmcWaitDialog(Context context) {
        super(context);
    }

    public PmcWaitDialog(Context context, int theme) {
        super(context, theme);
    }

    // 返回键抬起时只消费事件，不关闭对话框
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled();
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private View layout = null;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Each call inflates a new layout and returns a new dialog, so one Builder can produce
         * several independent dialogs.
         */
        public PmcWaitDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            final PmcWaitDialog dialog = new PmcWaitDialog(context, R.style.CustomDialogStyle);
            layout = inflater.inflate(R.layout.pmcwait_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            // Unlike PmcDialog, height follows screen height. On a 1080 × 1920 screen the window
            // is (int)(1080 × 0.79) = 853 wide and (int)(1920 × 0.26) = 499 tall.
            lp.width = (int) (d.widthPixels * 0.79);
            lp.height = (int) (d.heightPixels * 0.26);
            dialogWindow.setAttributes(lp);
            // 设置点击对话框外部时，返回  true表示  想消失就消失    false 表示不能消失
            dialog.setCanceledOnTouchOutside(true);
            // The window attributes set above are applied before the dialog is returned for the
            // caller to show.
            dialog.setContentView(layout);
            return dialog;
        }


    }
}

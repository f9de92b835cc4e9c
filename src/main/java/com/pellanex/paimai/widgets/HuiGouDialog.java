/*
 * Builds a buyback confirmation dialog through its nested Builder, which collects a price string
 * and a confirm listener and assembles everything in create. create inflates the layout, sets the
 * window to 80% of the screen width, writes the price into the message and wires the cancel and
 * confirm buttons. The dialog class itself only passes its theme on to Dialog; all behavior lives
 * in the Builder.
 */
package com.pellanex.paimai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellanex.paimai.R;

/**
 * 回购确认对话框，参数关键在于Builder
 */
public class HuiGouDialog extends Dialog {

    public HuiGouDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Helper class for creating the buyback dialog
     */
    public static class Builder {

        private Context context;
        /**
         * Inserted into the message as given; null shows as an empty amount.
         */
        private String price;
        /**
         * Stored on the Builder, not on the dialog, so the listener must be set on the same
         * Builder that created the dialog.
         */
        private OnCancelListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 回购价格, shown as given (the callers format the number)
         */
        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }

        /**
         * Callers set this after show(), so the confirm button reads it when tapped.
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public HuiGouDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final HuiGouDialog dialog = new HuiGouDialog(context, R.style.CustomDialogStyle);
            // Inflated with a null parent, so the root's own layout params give way to the
            // MATCH_PARENT by WRAP_CONTENT params passed to setContentView.
            View layout = inflater.inflate(R.layout.dialog_huigou, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            // The cast truncates: 1080 px gives 864 px, and 1440 px gives 1152 px.
            lp.width = (int) (d.widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            TextView tv_huigou_price = (TextView) layout.findViewById(R.id.tv_huigou_price);
            // With price "12.50" the message reads 回购需支付 ¥12.50，确认回购吗？.
            tv_huigou_price.setText("回购需支付 ¥" + (price == null ? "" : price) + "，确认回购吗？");

            // Both buttons close the dialog; only confirm goes on to the listener.
            layout.findViewById(R.id.tv_huigou_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.tv_huigou_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first, so the listener runs with it already closing.
                    dialog.dismiss();
                    if (onCancelListener != null) {
                        onCancelListener.onYesClick();
                    }
                }
            });
            // Each create call builds a new dialog; the caller is the one that shows it.
            return dialog;
        }

        /**
         * Despite the name, called when the buyback is confirmed.
         */
        public interface OnCancelListener {
            void onYesClick();
        }
    }
}

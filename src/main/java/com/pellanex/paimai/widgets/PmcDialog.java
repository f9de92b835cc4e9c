/*
 * Shows a fixed-size tip dialog built by its Builder. It holds a list parsed from a JSON string of
 * title/value pairs, an action button and a close icon. create inflates pmctip_dialog, sizes the
 * window from the screen width and sets the action button's label and behaviour from the order id.
 * It then parses the items into TvBean objects and calls initview to attach the list adapter. The
 * dialog overrides onKeyUp for the back key.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.TvBean;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.PmcDialogAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对话框，参数关键在于Builder
 *
 */
public class PmcDialog extends Dialog {

    public PmcDialog(Context context) {
        super(context);
    }

    public PmcDialog(Context context, int theme) {
        super(context, theme);
    }

    // 返回键抬起时只消费事件，不关闭对话框
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super.onKeyUp is never called, so a back release does not cancel the dialog through this
        // method whatever it returns.
        return keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
                && !event.isCanceled();
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        private View layout = null;
        private String content;
        private int order_id;
        private OnCancelListener onCancelListener;
        private List<TvBean> mList1;
        private PmcDialogAdapter mAdapter1;
        ListView lv1;
        /**
         * Raw JSON array text, parsed only when create runs.
         */
        private String items;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置列表数据，JSON数组字符串，每项包含 title 和 value
         *
         * @param items
         * @return
         */
        public Builder setItems(String items) {
            this.items = items;
            return this;
        }

        /**
         * Leaving the order id at 0 switches the action button to refresh mode.
         */
        public Builder setOrderId(int order_id) {
            this.order_id = order_id;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        /**
         * setItems, setOrderId and setOnCancelListener must be called before create, which reads
         * the fields once while it builds the dialog.
         */
        public PmcDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            final PmcDialog dialog = new PmcDialog(context, R.style.CustomDialogStyle);

            layout = inflater.inflate(R.layout.pmctip_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = context.getResources().getDisplayMetrics();
            // Both sides come from the screen width. On a 1080-pixel-wide screen the window is
            // (int)(1080 × 0.90) = 972 wide and (int)(1080 × 1.33) = 1436 tall.
            lp.width = (int) (d.widthPixels * 0.90);
            lp.height = (int) (d.widthPixels * 1.33);
            dialogWindow.setAttributes(lp);
            // 设置点击对话框外部时，返回  true表示  想消失就消失    false 表示不能消失
            dialog.setCanceledOnTouchOutside(true);
            TextView tv_quzhifu = (TextView) layout.findViewById(R.id.tv_quzhifu);
            // With order id 0 the button reads "刷新" and its click goes to the listener. Any other
            // id gives "去支付" and opens that order's detail screen.
            if (order_id == 0) {
                tv_quzhifu.setText("刷新");
            } else {
                tv_quzhifu.setText("去支付");
            }
            tv_quzhifu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (order_id == 0) {
                        if (onCancelListener != null) {
                            // Only the callback runs, and the dialog stays open.
                            onCancelListener.onYesClick();
                        }
                    } else {
                        Activities.startSingleWithTitleActivity(context, order_id, SingeFragmentWithTitleActivity.TYPE_ORDERDETAIL);
                    }
                }
            });
            final ImageView img_pmc_close = (ImageView) layout.findViewById(R.id.img_pmc_close);
            img_pmc_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses dismiss rather than cancel, so a cancel listener set on the Dialog
                    // itself does not run for this button.
                    dialog.dismiss();
                }
            });

            // A fresh list on each create, so calling create twice does not duplicate entries.
            mList1 = new ArrayList<TvBean>();
            try {
                //将json源字符串转化为数组
                JSONArray jsonArray = new JSONArray(items);
                {//遍历数组里面的json对象
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject p = jsonArray.getJSONObject(i);
                        // optString returns an empty string when the key is missing, so an entry
                        // without title or value still becomes a TvBean.
                        String title = p.optString("title");
                        String value = p.optString("value");
                        TvBean mTvBean = new TvBean(title, value);
                        mList1.add(mTvBean);
                    }

                }

            } catch (JSONException e) {
                // Text that does not parse as an array leaves the list empty. An element that is
                // not an object stops the loop, keeping only the entries before it.
                e.printStackTrace();
            }

            // Must come after layout is inflated and mList1 is filled, since initview reads both.
            initview();

            dialog.setContentView(layout);
            return dialog;
        }

        public void initview() {
            lv1 = (ListView) layout.findViewById(R.id.lv_paylistqq_main);
            // With no entries no adapter is attached, and the list view shows nothing.
            if (!mList1.isEmpty()) {
                mAdapter1 = new PmcDialogAdapter(context, mList1);
                lv1.setAdapter(mAdapter1);
            }

        }

        /**
         * Separate from Dialog's own cancel listener. It is called only by the refresh-mode action
         * button.
         */
        public interface OnCancelListener {
            void onYesClick();
        }


    }
}

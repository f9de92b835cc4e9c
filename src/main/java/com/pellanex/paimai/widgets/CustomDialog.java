/*
 * Builds a CustomDialog from dialog_normal_layout, where the id picks which sections show: 1 shows
 * the scrollable content, 2 shows a VIP prompt, and 3 or 4 show a phone number with a call button.
 * The setters only store values and create() reads them all in one pass, so every setter must run
 * before create(). The positive button always cancels. The negative button acts by id: 3 and 4
 * place a call, and otherwise is_vip 0 opens the VIP screen while is_vip 1 calls Api.mimaShifo and
 * branches on the result.
 */
package com.pellanex.paimai.widgets;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomDialog extends Dialog{

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private String title;
        /**
         * An id other than 1 to 4 leaves every section's visibility as the layout defines it.
         */
        int id;
        int integral;
        int is_vip;
        String content;
        String service_tel;
        private Context context;
        String yj;
        int goodsid;
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only mode 2 reads these values: the message when is_vip is 0, and the points and price
         * when it is 1.
         */
        public Builder setMessage(int is_vip,String msg,int integral,String yj) {
            this.is_vip=is_vip;
            this.content=msg;
            this.integral=integral;
            this.yj=yj;
            return this;
        }
        /**
         * Stores the phone number that modes 3 and 4 show and dial.
         */
        public Builder setMessage(String msg) {
            this.service_tel=msg;
            return this;
        }
        public Builder setId(int id) {
            this.id= id;
            return this;
        }
        public Builder setGoodsId(int id) {
            this.goodsid= id;
            return this;
        }
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);


            View layout = inflater.inflate(R.layout.dialog_normal_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView tv_content = (TextView) layout.findViewById(R.id.title);
            tv_content.setText(title);
            TextView sm = layout.findViewById(R.id.sm);

            LinearLayout dialog_ll = (LinearLayout) layout.findViewById(R.id.dialog_ll);
            LinearLayout content = (LinearLayout) layout.findViewById(R.id.content);
            ScrollView ss =  layout.findViewById(R.id.ss);
            // Puts the content back at the top each time a dialog is built.
            ss.smoothScrollTo(0,0);
            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            ImageView vip_img = layout.findViewById(R.id.vip_img);
            TextView vip_ms = layout.findViewById(R.id.vip_ms);
            LinearLayout vip_dh = layout.findViewById(R.id.vip_dh);
            TextView vip_jf = layout.findViewById(R.id.vip_jf);
            TextView vip_xj = layout.findViewById(R.id.vip_xj);
            // Mode 1 shows only the content area and scroll view and hides the VIP parts.
            if (id==1){
                dialog_ll.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                ss.setVisibility(View.VISIBLE);
                vip_img.setVisibility(View.GONE);
                vip_ms.setVisibility(View.GONE);
                vip_dh.setVisibility(View.GONE);
            }else if (id==2){
                dialog_ll.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                ss.setVisibility(View.GONE);
                // An is_vip value other than 0 or 1 leaves the VIP views and button texts as the
                // layout defines them.
                if (is_vip==0){
                    vip_img.setVisibility(View.GONE);
                    vip_ms.setVisibility(View.VISIBLE);
                    vip_dh.setVisibility(View.GONE);
                    vip_ms.setText(this.content);
                    positiveButton.setText("取消");
                    negativeButton.setText("立即开通");
                } else if (is_vip==1){
                    vip_img.setVisibility(View.VISIBLE);
                    vip_ms.setVisibility(View.GONE);
                    vip_dh.setVisibility(View.VISIBLE);
                    // Concatenating with "" turns the int into text; setText(int) would instead
                    // look it up as a resource id.
                    vip_jf.setText(""+integral);
                    vip_xj.setText("¥"+yj);
                    positiveButton.setText("取消");
                    negativeButton.setText("确定");
                }
            }else if (id==3){
                dialog_ll.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                ss.setVisibility(View.GONE);
                vip_img.setVisibility(View.GONE);
                vip_ms.setVisibility(View.VISIBLE);
                vip_dh.setVisibility(View.GONE);
                vip_ms.setText(service_tel);
                positiveButton.setText("取消");
                negativeButton.setText("拨打热线");
            } else if (id==4){
                dialog_ll.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                ss.setVisibility(View.GONE);
                vip_img.setVisibility(View.GONE);
                vip_ms.setVisibility(View.VISIBLE);
                vip_dh.setVisibility(View.GONE);
                vip_ms.setText(service_tel);
                positiveButton.setText("取消");
                negativeButton.setText("拨打电话");
            }
            // The checkbox shows sm while checked and hides it when unchecked.
            CheckBox order_sm = layout.findViewById(R.id.order_sm);
            order_sm.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked){
                        sm.setVisibility(View.VISIBLE);
                    }else {
                        sm.setVisibility(View.GONE);
                    }
                }
            });
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL needs the CALL_PHONE permission; without it the click returns
                    // quietly and the dialog stays open.
                    if (id==3){
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + service_tel);
                            intent.setData(data);
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else  if (id==4){
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + service_tel);
                            intent.setData(data);
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // When isLogin is false nothing happens and the dialog stays open.
                        if (is_vip==0){
                            if (App.getInstance().isLogin(context)){
                                Activities.startSingleWithTitleActivity(context,SingeFragmentWithTitleActivity.TYPE_VIP);
                                dialog.cancel();
                            }
                        }else if (is_vip==1){
                            // The dialog closes only on success, or on failure code 10706; other
                            // failures show a toast and leave it open.
                            Api.mimaShifo(context, new Callback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(String response) {
                                    try {
                                        // parsed only to validate the response
                                        new JSONObject(response);
                                        dialog.cancel();

                                        // The same intent goes out through LocalBroadcastManager
                                        // and as a global broadcast, so receivers registered
                                        // either way get dizhi_sx = 6.
                                        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                                        intent.putExtra("dizhi_sx", 6);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        context.sendBroadcast(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailure(int code, String msg, String response) {
                                    // For code 10706 the "data" field is read as a string, parsed
                                    // again as JSON, and its "mobile" value is passed to the
                                    // TYPE_ZFMM screen.
                                    if (code==10706){
                                        dialog.cancel();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            String data = jsonObject.getString("data");
                                            JSONObject jsonObject2 = new JSONObject(data);
                                            String mobile=jsonObject2.getString("mobile");
                                            Activities.startSingleWithTitleActivity(context,mobile,SingeFragmentWithTitleActivity.TYPE_ZFMM);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }else {
                                        // Shows msg, or the fallback text when msg is empty.
                                        T.showShortIfEmpty(msg,"获取数据失败");
                                    }
                                }
                            });
                        }
                    }
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
}

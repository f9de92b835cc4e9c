/*
 * Shows the screen after a payment and offers follow-up actions for the order whose id and price
 * arrive in the arguments. initData reads both values, picks which buttons and tips are visible,
 * and creates the broadcast manager and filter that onActivityCreated then uses to register a
 * receiver, so initData has to run first. Confirming the backtomain dialog calls getBuyback(2),
 * and a local broadcast whose dizhi_sx extra equals 12 calls getBuyback(1). On success, both calls
 * finish the host activity and open another single-title screen for the same order. The receiver
 * is unregistered in onDestroy.
 */
package com.pellanex.paimai.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Resp;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.PayPasswordView;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.EasyDialog;
import com.pellanex.paimai.widgets.HuiGouDialog;

public class PayOkFragment extends BaseFragment implements View.OnClickListener {
    TextView backtomain_1;
    TextView backtomain;
    TextView oderdetail;
    /**
     * Read from the "type_id" argument, stays 0 when no arguments were set, and is sent with each
     * buyback request.
     */
    private int order_id;
    private EasyDialog dialog = null;

    BottomSheetDialog bottomSheetDialog;
    TextView tv_tip;
    TextView tv_tip1;

    private double price;

    /**
     * Stores the id under "type_id" and the price under "price"; initData reads them back with the
     * same keys, so the two places must stay in step.
     */
    public static PayOkFragment newInstance(int id, double price1) {
        PayOkFragment fragment = new PayOkFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type_id", id);
        bundle.putDouble("price", price1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payok, container, false);

        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_tip1 = (TextView) view.findViewById(R.id.tv_tip1);
        backtomain_1 = (TextView) view.findViewById(R.id.backtomain_1);
        backtomain_1.setOnClickListener(this);

        backtomain = (TextView) view.findViewById(R.id.backtomain);
        backtomain.setOnClickListener(this);
        oderdetail = (TextView) view.findViewById(R.id.oderdetail);
        oderdetail.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            order_id = bundle.getInt("type_id", 0);
            price = bundle.getDouble("price", 0);
        }
        // Worked case: a price of 0.5 is above 0.1, so only backtomain_1 is shown. A price of 0,
        // which is also the default when no argument is set, hides backtomain_1 and shows both
        // tips, backtomain and oderdetail.
        if (price > 0.1) {
            backtomain.setVisibility(View.GONE);
            oderdetail.setVisibility(View.GONE);
            tv_tip.setVisibility(View.GONE);
            tv_tip1.setVisibility(View.GONE);
            backtomain_1.setVisibility(View.VISIBLE);
        } else {
            backtomain_1.setVisibility(View.GONE);

            backtomain.setVisibility(View.VISIBLE);
            oderdetail.setVisibility(View.VISIBLE);
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip1.setVisibility(View.VISIBLE);
        }

        // Created here but used only in onActivityCreated and onDestroy; the filter gets its
        // action when the receiver is registered.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        intentFilter = new IntentFilter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backtomain:
                showDialog();
                break;
            case R.id.backtomain_1:
                getActivity().finish();
                break;
            case R.id.oderdetail:
                // String.valueOf gives Java's text for the double, so 12.5 becomes "12.5" and 3
                // becomes "3.0"; that text is what the dialog displays.
                String code  = String.valueOf(price);
                HuiGouDialog.Builder builder = new HuiGouDialog.Builder(mContext);
                builder.setPrice(code);
                HuiGouDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
                // Confirming only opens the password sheet; this path sends no request itself, and
                // getBuyback(1) is reached only through the broadcast receiver.
                builder.setOnCancelListener(new HuiGouDialog.Builder.OnCancelListener() {
                    @Override
                    public void onYesClick() {
                        openPayPasswordDialog();
                    }
                });
                break;
        }
    }

    /**
     * 选择支付密码
     */
    private void openPayPasswordDialog() {
        // The 12 passed here is the same value the receiver checks in the dizhi_sx extra.
        PayPasswordView passwordView = new PayPasswordView(mContext, 12);
        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(passwordView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();
    }

    /**
     * Shows a non-cancelable confirm dialog; only Yes sends getBuyback(2), and both buttons
     * dismiss it.
     */
    public void showDialog() {
        dialog = new EasyDialog(mContext);

        dialog.setCancelable(false);
        dialog.show();

        dialog.setYesOnclickListener(new EasyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                getBuyback(2);// 是否同意购买
                dialog.dismiss();
            }
        });
        dialog.setNoOnclickListener(new EasyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the buyback choice for order_id: is_buyback is 1 from the broadcast path and 2 from
     * the confirm dialog. The request is skipped only when order_id is -1.
     */
    private void getBuyback(final int is_buyback) {
        if (order_id != -1) {
            Api.getBuyback(mContext, order_id, is_buyback, new Callback() {
                @Override
                public void onStart() {
                    if (isFinishing()) {
                    }
                }

                @Override
                public void onSuccess(final String data) {
                    // Returns early when isFinishing() reports true, so nothing below runs for a
                    // screen that is closing.
                    if (isFinishing()) {
                        return;
                    }
                    // A value of 1 goes straight to the TYPE_HGOK screen without reading the body.
                    // Any other value parses a Resp<String>, toasts its msg and opens
                    // TYPE_ORDERDETAIL.
                    if (is_buyback == 1) {
                        getActivity().finish();
                        Activities.startSingleWithTitleActivity(mContext, order_id, SingeFragmentWithTitleActivity.TYPE_HGOK);
                    } else {
                        Resp<String> bean = JsonUtils.parseJson(data, new TypeToken<Resp<String>>() {
                        }.getType());
                        T.showShort(bean.msg);
                        getActivity().finish();
                        Activities.startSingleWithTitleActivity(mContext, order_id, SingeFragmentWithTitleActivity.TYPE_ORDERDETAIL);
                    }

                }

                @Override
                public void onFailure(int errno, String errmsg, final String data) {
                    if (isFinishing()) {
                        return;
                    }
                    T.showShortIfEmpty(errmsg, "获取数据失败");
                }
            });
        }
    }

    IntentFilter intentFilter;
    BroadcastReceiver mItemViewListClickReceiver;
    LocalBroadcastManager broadcastManager;
    /**
     * Set right after registerReceiver, so onDestroy unregisters only a receiver that was
     * registered. It is cleared afterwards so the unregister is not repeated.
     */
    private boolean isBindService = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        intentFilter.addAction("android.intent.action.CART_BROADCAST");

        mItemViewListClickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra("dizhi_sx", 0);
                // Only the value 12 triggers the request; a missing extra reads as 0 and is
                // ignored.
                if (type == 12) {
                    getBuyback(1);// 是否同意购买
                }

            }
        };

        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        isBindService = true;

    }

    @Override
    public void onDestroy() {
        if (isBindService) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
            isBindService = false;
        }
        super.onDestroy();
    }
}

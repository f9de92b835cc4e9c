/*
 * Runs the membership page: it shows the cost in points and the list of benefits, and handles
 * opening a membership. initData fetches the details, registers with EventBus, and hides the open
 * row when the cached vipStatus is 1 or 2. For other statuses a tap asks for confirmation, then
 * calls Api.mimaShifo: success opens a PayPasswordView in a bottom sheet, and code 10706 opens a
 * single-fragment activity with the mobile number from the reply. The upgrade request itself is
 * sent when a local broadcast carrying dizhi_sx 5 arrives. That receiver is registered in
 * onActivityCreated, using the manager and filter that initData creates, and unregistered in
 * onDestroy.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.bean.VipBean;
import com.pellanex.paimai.event.MessageEvent;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.PayPasswordView;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.VipDetailAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.LkAlertDIalog;
import com.pellanex.paimai.widgets.VipDetailDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VipFragment extends BaseFragment implements View.OnClickListener {
    private VipDetailDialog dialog = null;
    private List<String> mList;
    /**
     * True exactly while mItemViewListClickReceiver is registered with broadcastManager, so
     * neither path unregisters a receiver that was never registered.
     */
    private boolean isBindService = false;
    private VipDetailAdapter mAdapter;
    /**
     * Created by openPayPasswordDialog; both getVipUpgrade callbacks dismiss it, so they rely on
     * the sheet having been opened first.
     */
    BottomSheetDialog bottomSheetDialog;
    LocalBroadcastManager broadcastManager;
    IntentFilter intentFilter;
    BroadcastReceiver mItemViewListClickReceiver;

    private TextView tv_vip;
    private RelativeLayout rl_vip;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vip, container, false);
        tv_vip = rootView.findViewById(R.id.tv_vip);
        rl_vip = rootView.findViewById(R.id.rl_vip);
        rl_vip.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void initData() {
        getVip();
        EventBus.getDefault().register(this);

        // The manager and an empty filter are prepared here; onActivityCreated adds the action and
        // registers the receiver with them.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        // Status 1 or 2 means a membership is already held, so the open row is hidden; any other
        // value, including 0, shows it.
        if(App.getInstance().zUserInfos.vipStatus==1 || App.getInstance().zUserInfos.vipStatus==2){
            rl_vip.setVisibility(View.GONE);
        }else {
            rl_vip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_vip:
                // The click checks the same status again, so a row that is still showing gives a
                // status-specific message instead of starting a purchase.
                if(App.getInstance().zUserInfos.vipStatus==1){
                    T.showShort("您已经开通了会员！");
                }else if(App.getInstance().zUserInfos.vipStatus==2){
                    T.showShort("您已经是尊贵的超级会员！");
                }else{
                    showVip();
                }

                break;
        }
    }

    public void showVip() {
        final LkAlertDIalog alertDialog = new LkAlertDIalog(mContext);
        alertDialog
                .setContentText("是否确定开通会员")
                .setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                    @Override
                    public void confirm() {

                        // A successful Api.mimaShifo call leads to the password sheet; code 10706
                        // leads instead to the activity opened with TYPE_ZFMM.
                        Api.mimaShifo(mContext, new Callback() {
                            @Override
                            public void onSuccess(String body) {
                                if (isFinishing()) return;
                                try {
                                    // The body is parsed only to confirm it is JSON; if parsing
                                    // fails, the stack trace is printed and no password sheet
                                    // opens.
                                    JSONObject jsonObject = new JSONObject(body);
                                    openPayPasswordDialog();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg, final String body) {
                                if (code == 10706) {
                                    try {
                                        // The reply's "data" value is read as text with getString
                                        // and parsed again as an object, so its "mobile" field can
                                        // be passed to startSingleWithTitleActivity. A parse error
                                        // or a missing key ends in the catch and opens nothing.
                                        JSONObject jsonObject = new JSONObject(body);
                                        String data = jsonObject.getString("data");
                                        JSONObject jsonObject1 = new JSONObject(data);
                                        String mobile = jsonObject1.getString("mobile");
                                        Activities.startSingleWithTitleActivity(mContext, mobile, SingeFragmentWithTitleActivity.TYPE_ZFMM);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    T.showShortIfEmpty(msg, "获取数据失败");
                                }
                            }

                            @Override
                            public void onStart() {
                                if (isFinishing()) return;
                            }
                        });
                        // The confirmation dialog closes as soon as the request has been sent,
                        // without waiting for the reply.
                        alertDialog.dismiss();
                    }
                }).setCancelListener(new LkAlertDIalog.CancelListener() {
            @Override
            public void cancel() {
                alertDialog.dismiss();
            }
        }).show();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated view runs this again; the receiver of the earlier view is dropped first.
        if (isBindService) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra defaults to 0 when it is absent, so only an intent that explicitly
                // carries 5 triggers getVipUpgrade.
                int dizhi_sx = intent.getIntExtra("dizhi_sx", 0);
                if (dizhi_sx == 5) {
                    getVipUpgrade();
                }
            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        isBindService = true;
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onActivityCreated, and clearing the
        // flag stops a second unregister.
        if (isBindService) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
            isBindService = false;
        }
        super.onDestroy();
    }

    /**
     * 说明：支付密码弹框
     */
    private void openPayPasswordDialog() {
        // The password view is placed in a bottom sheet that a touch outside it cancels; the
        // upgrade itself starts only from the broadcast handled above.
        PayPasswordView payPasswordView = new PayPasswordView(mContext, 5);
        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(payPasswordView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();
    }

    private void getVipUpgrade() {
        Api.getVipUpgrade(mContext, 1, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String body) {
                if (isFinishing()) return;
                // The password sheet is dismissed on both success and failure, so the user never
                // stays on it after a reply.
                bottomSheetDialog.dismiss();
                T.showShort("开通成功");
                dialog = new VipDetailDialog(mContext);
                dialog.show();
                // The yes listener is attached after show(); it only dismisses the detail dialog.
                dialog.setYesOnclickListener(new VipDetailDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();

                    }
                });
            }

            @Override
            public void onFailure(int code, String msg, String body) {
                if (isFinishing()) return;
                bottomSheetDialog.dismiss();
                T.showShort(msg);
            }
        });
    }

    private void getVip() {
        Api.getVipDetail(mContext, 1, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String body) {
                if (isFinishing()) return;
                Response<VipBean> Vipinfo = JsonUtils.parseJson(body, new TypeToken<Response<VipBean>>() {
                }.getType());
                // A reply without data goes through onFailure with code -1 and an empty message,
                // so the fallback text is shown.
                if (Vipinfo.data != null) {
                    // The label is the integral value followed by the open prompt; for example, an
                    // integral of 100 gives "100积分  立即开通".
                    tv_vip.setText(Vipinfo.data.getIntegral() + "积分  立即开通");
                    mList = new ArrayList<>();
                    // Each successful load replaces mList with a fresh copy of the interests, in
                    // server order.
                    for (int i = 0; i < Vipinfo.data.getInterests().size(); i++) {
                        mList.add(Vipinfo.data.getInterests().get(i));
                    }
                    initListview();
                } else {
                    onFailure(-1, "", body);
                }
            }

            @Override
            public void onFailure(int code, String msg, String body) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    /**
     * 功能：vip收益 listview
     */
    public void initListview() {
        // The ListView is looked up through the activity, not the inflated root, so the fragment's
        // view must already be attached. An empty list leaves the ListView without an adapter.
        ListView listView = (ListView) getActivity().findViewById(R.id.lv_vip_content);
        if (!mList.isEmpty()) {
            mAdapter = new VipDetailAdapter(getActivity(), mList);
            listView.setAdapter(mAdapter);
        }
    }


    @Override
    public void onDestroyView() {
        // Unregistering in onDestroyView pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Object object) {
        if (object != null) {
            if (object instanceof MessageEvent) {
                int what = ((MessageEvent) object).what;
            }
        }
    }
}

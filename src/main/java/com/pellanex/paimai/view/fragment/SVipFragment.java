/*
 * initView shows rl_svip only when the cached vipStatus in App is not 2. initData requests the
 * level 2 detail and prepares broadcastManager and an empty intentFilter, which onActivityCreated
 * relies on. After Api.mimaShifo succeeds, a PayPasswordView built with 15 opens in a bottom
 * sheet. A CART_BROADCAST intent carrying the same 15 in dizhi_sx then starts getVipUpgrade, which
 * closes that sheet on either outcome. Registration and removal of the receiver are paired through
 * isBindService.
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
import com.pellanex.paimai.view.SvipDetailAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.LkAlertDIalog;
import com.pellanex.paimai.widgets.VipDetailDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page for level 2 membership. It lists interests from Api.getVipDetail and runs the upgrade flow:
 * confirm dialog, Api.mimaShifo, pay-password sheet, then Api.getVipUpgrade once a matching local
 * broadcast arrives.
 */
public class SVipFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_buzu;
    private SvipDetailAdapter mAdapter;
    private RelativeLayout rl_svip;
    private TextView tv_svip;
    private List<String> mList;
    /**
     * Kept in a field so the yes listener created in getVipUpgrade can dismiss the same dialog it
     * opened.
     */
    private VipDetailDialog dialog = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_svip:
                // A vipStatus of 2 shows a toast instead of the confirm dialog, matching initView,
                // which hides rl_svip in that case.
                if (App.getInstance().zUserInfos.vipStatus == 2) {
                    T.showShort("\u60a8\u5df2\u7ecf\u662f\u5c0a\u8d35\u7684\u8d85\u7ea7\u4f1a\u5458\uff01");
                } else {
                    showVip();
                }
                break;
        }
    }

    /**
     * Confirming fires Api.mimaShifo and dismisses the alert at once, without waiting for the
     * reply. Cancelling only dismisses the alert.
     */
    public void showVip() {
        final LkAlertDIalog dIalogs = new LkAlertDIalog(mContext);
        dIalogs.setContentText("\u662f\u5426\u786e\u5b9a\u5f00\u901a\u8d85\u7ea7\u4f1a\u5458")
                .setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                    @Override
                    public void confirm() {
                        Api.mimaShifo(mContext, new Callback() {
                            @Override
                            public void onStart() {
                                if (isFinishing()) {
                                    return;
                                }
                            }

                            @Override
                            public void onSuccess(String returnValue) {
                                if (isFinishing()) {
                                    return;
                                }
                                try {
                                    // The reply is parsed only to check that it is JSON and its
                                    // content is not read. A parse failure keeps the pay sheet
                                    // from opening.
                                    new JSONObject(returnValue);
                                    openPayPasswordDialog();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int code, String msg, String returnValue) {
                                // Code 10706 reads mobile from the nested "data" JSON and opens
                                // the single-fragment activity of type TYPE_ZFMM with it. Any
                                // other code passes msg and a fallback text to T.showShortIfEmpty.
                                if (code == 10706) {
                                    try {
                                        String data = new JSONObject(returnValue).getString("data");
                                        String mobile = new JSONObject(data).getString("mobile");
                                        Activities.startSingleWithTitleActivity(mContext, mobile, SingeFragmentWithTitleActivity.TYPE_ZFMM);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    T.showShortIfEmpty(msg, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                                }

                            }
                        });
                        dIalogs.dismiss();
                    }
                }).setCancelListener(new LkAlertDIalog.CancelListener() {
            @Override
            public void cancel() {
                dIalogs.dismiss();
            }
        }).show();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_svip, container, false);
        tv_svip = (TextView) view.findViewById(R.id.tv_svip);
        tv_buzu = (TextView) view.findViewById(R.id.tv_buzu);

        rl_svip = (RelativeLayout) view.findViewById(R.id.rl_svip);
        rl_svip.setOnClickListener(this);
        // Same vipStatus test as onClick, so a level 2 member never sees the entry row.
        if (App.getInstance().zUserInfos.vipStatus == 2) {
            rl_svip.setVisibility(View.GONE);
        } else {
            rl_svip.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected void initData() {
        getSVip();
        // Both are read in onActivityCreated, which adds the action to this filter and registers
        // the receiver with this manager.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
    }

    /**
     * vipStatus 1 gets a text that includes getIntegral(), 2 gets a fixed text, and any other
     * value gets a generic text. The interests are copied into a new mList before initListview
     * runs. A reply with null data goes to onFailure with code -1 and an empty msg.
     */
    public void getSVip() {
        Api.getVipDetail(mContext, 2, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String returnValue) {
                if (isFinishing()) {
                    return;
                }
                Response<VipBean> response = JsonUtils.parseJson(returnValue, new TypeToken<Response<VipBean>>() {
                }.getType());
                if (response.data != null) {
                    // The integral value leads the fixed label: getIntegral() of 500 puts 500 at
                    // the start of tv_svip.
                    tv_svip.setText(response.data.getIntegral() + "积分  立即开通");
                    if (App.getInstance().zUserInfos.vipStatus == 1) {
                        tv_buzu.setText("VIP会员只需补足" + response.data.getIntegral() + "积分");
                    } else if (App.getInstance().zUserInfos.vipStatus == 2) {
                        tv_buzu.setText("您已经是尊贵的超级会员！");
                    } else {
                        tv_buzu.setText("VIP会员只需补足所缺积分");
                    }
                    mList = new ArrayList<>();
                    for (int i = 0; i < response.data.getInterests().size(); i++) {
                        mList.add(response.data.getInterests().get(i));
                    }
                    initListview();
                } else {
                    // Sends a reply without data through the same toast path as a failed request.
                    onFailure(-1, "", returnValue);
                }

            }

            @Override
            public void onFailure(int errorCode, String msg, String returnValue) {
                if (isFinishing()) {
                    return;
                }
                T.showShortIfEmpty(msg, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
            }
        });
    }

    /**
     * Looks the list up in the activity's view hierarchy, not in this fragment's view. If mList is
     * empty, no adapter is set and the list keeps whatever it showed before.
     */
    public void initListview() {
        ListView listView = (ListView) getActivity().findViewById(R.id.lv_svip_content);
        if (!mList.isEmpty()) {
            mAdapter = new SvipDetailAdapter(getActivity(), mList);
            listView.setAdapter(mAdapter);
        }
    }

    private void openPayPasswordDialog() {
        // The 15 given here is the value onReceive expects in dizhi_sx before it requests the
        // upgrade.
        PayPasswordView payPasswordView = new PayPasswordView(mContext, 15);
        // Stored in a field because getVipUpgrade dismisses this sheet once the upgrade reply
        // arrives.
        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(payPasswordView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();
    }

    BottomSheetDialog bottomSheetDialog;

    BroadcastReceiver mItemViewListClickReceiver;
    LocalBroadcastManager broadcastManager;
    IntentFilter intentFilter;
    /**
     * True from registerReceiver until unregisterReceiver. It lets onActivityCreated and onDestroy
     * unregister only a receiver that is actually registered.
     */
    private boolean isBindService = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A recreated view runs this again; the receiver of the earlier view is dropped first.
        if (isBindService) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        // Adds to the same filter on every call. Adding an action the filter already holds does
        // not change what it matches.
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An intent without dizhi_sx reads as 0 and is ignored. Only 15 starts the upgrade
                // request.
                final int sx = intent.getIntExtra("dizhi_sx", 0);
                if (sx == 15) {
                    getVipUpgrade();
                }

            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        isBindService = true;
    }

    private void getVipUpgrade() {
        // Requests the level 2 upgrade. Success closes the pay sheet, shows a toast and opens
        // VipDetailDialog, whose yes button dismisses it. Failure closes the sheet and shows msg.
        Api.getVipUpgrade(mContext, 2, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String returnValue) {
                if (isFinishing()) {
                    return;
                }
                bottomSheetDialog.dismiss();
                T.showShort("\u5f00\u901a\u6210\u529f");
                dialog = new VipDetailDialog(mContext);
                dialog.show();
                dialog.setYesOnclickListener(new VipDetailDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg, String returnValue) {
                if (isFinishing()) {
                    return;
                }
                bottomSheetDialog.dismiss();
                T.showShort(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters only if onActivityCreated registered a receiver, then clears the flag before
        // the superclass teardown.
        if (isBindService) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);//取消注册
            isBindService = false;
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread for any posted object and returns at once on null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(Object event) {
        if (null == event) {
            return;
        }
        if (event instanceof MessageEvent) {
            int what = ((MessageEvent) event).what;
        }
    }
}

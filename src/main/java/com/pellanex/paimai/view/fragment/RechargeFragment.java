/*
 * Lets the user top up a balance: it loads the available channels and bound bank cards, lets the
 * user pick one channel, and starts a payment for the entered amount. initData locks the amount
 * field when a preset amount was passed, registers with EventBus and calls getRecharge. The
 * getRecharge response fills the channel list and sets the default payId. The button either hands
 * off to a bank-card screen (payId 5) or calls getPay, which picks a payment path by payId. Path 1
 * runs the Alipay SDK on a worker thread and reports through mHandler, path 2 sends a WeChat
 * request whose result comes back as an HnWeiXinPayEvent, and path 4 opens a return_url through
 * KjtPayManager. A reported success finishes the host activity.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.kjtpay.sdk.aggregate.KjtOnAlipayCallback;
import com.kjtpay.sdk.aggregate.KjtPayManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.AlipayBean;
import com.pellanex.paimai.bean.Bankcards;
import com.pellanex.paimai.bean.Channels;
import com.pellanex.paimai.bean.PayResult;
import com.pellanex.paimai.bean.RechargeBean;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.bean.WxBean;
import com.pellanex.paimai.event.HnWeiXinPayEvent;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.L;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.ChannelsAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 */
public class RechargeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Id of the selected channel. It starts at 1, is replaced by the first channel's id once
     * getRecharge succeeds, and changes on each list tap. getPay both sends it and uses it to
     * choose how to parse the reply.
     */
    private int payId = 1;
    private TextView tv_chongzhi;
    private EditText et_recharge_jine;
    /**
     * Preset amount from the arguments; a non-empty value locks et_recharge_jine to it.
     */
    private String money = "";

    private ChannelsAdapter mAdapter;
    private List<Channels> channels = new ArrayList<>();
    private List<Bankcards> bankcards = new ArrayList<>();


    public static RechargeFragment newInstance(String money) {
        RechargeFragment fragment = new RechargeFragment();

        Bundle bundle = new Bundle();
        bundle.putString("money", money);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);

        tv_chongzhi = (TextView) view.findViewById(R.id.tv_chongzhi);
        tv_chongzhi.setOnClickListener(this);
        et_recharge_jine = (EditText) view.findViewById(R.id.et_recharge_jine);
        et_recharge_jine.setEnabled(true);
        return view;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            money = bundle.getString("money");
            if (!money.equals("")) {
                et_recharge_jine.setEnabled(false);
                et_recharge_jine.setText(money);
            }
        }
        //订阅者
        EventBus.getDefault().register(this);
        // Created before getRecharge so that initAdapter, called from its success callback, has an
        // adapter to fill.
        mAdapter = new ChannelsAdapter(getActivity());

        getRecharge();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initData, so the fragment stops receiving
        // HnWeiXinPayEvent once its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chongzhi:
                // Trimmed, so "  100 " is sent as "100"; this local shadows the money field.
                String money = et_recharge_jine.getText().toString().trim();
                // Channel 5 makes no request here. When any card is bound, it opens the bank list
                // with the amount and the raw getRecharge response in respTO; otherwise it opens
                // the add-card screen with the amount.
                if (payId == 5) {
                    if (money.equals("")) {
                        T.showShort("请输入充值金额");
                    } else
                        // 判断是否有绑定银行卡
                        if (bankcards.size() > 0) {
                            Activities.startSingleWithTitleActivity(mContext, "RechargeFragment", money, respTO, SingeFragmentWithTitleActivity.TYPE_BANK_LIST);
                        } else {
                            Activities.startSingleWithTitleActivity(mContext, "RechargeFragment", money, SingeFragmentWithTitleActivity.TYPE_BANK_ADD);
                        }
                } else {
                    // The channel id goes out as text, so payId 2 is sent as "2".
                    getPay(money, String.valueOf(payId));
                }
                break;

        }

    }

    /**
     * Raw JSON text of the last getRecharge response, kept so the bank list screen can receive it
     * unparsed.
     */
    private String respTO;

    public void getRecharge() {

        Api.getRecharge(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                }
            }

            @Override
            public void onSuccess(final String data) {
                if (isFinishing()) {
                    return;
                }
                respTO = data;

                Response<RechargeBean> rechargeBean = JsonUtils.parseJson(data, new TypeToken<Response<RechargeBean>>() {
                }.getType());

                // Both lists are cleared before refilling so that a repeat call does not stack
                // duplicates.
                channels.clear();
                bankcards.clear();

                // A null parse result is routed to onFailure with errno -1, so the same error
                // toast is shown as for a failed request.
                if (null != rechargeBean) {
                    // 绑定银行卡
                    for (int i = 0; i < rechargeBean.data.getBankcards().size(); i++) {
                        // Each card is copied field by field into a new Bankcards object; channels
                        // are copied the same way below.
                        String bank_card_no = rechargeBean.data.getBankcards().get(i).getBank_card_no();
                        String bank_card_type = rechargeBean.data.getBankcards().get(i).getBank_card_type();
                        String bank_code = rechargeBean.data.getBankcards().get(i).getBank_code();
                        String bank_name = rechargeBean.data.getBankcards().get(i).getBank_name();
                        String phone_num = rechargeBean.data.getBankcards().get(i).getPhone_num();
                        String token_id = rechargeBean.data.getBankcards().get(i).getToken_id();
                        Bankcards bankcard = new Bankcards(bank_card_no, bank_card_type, bank_code, bank_name,
                                phone_num, token_id);
                        bankcards.add(bankcard);
                    }
                    // 充值方式
                    for (int i = 0; i < rechargeBean.data.getChannels().size(); i++) {
                        int id = rechargeBean.data.getChannels().get(i).getId();
                        String name = rechargeBean.data.getChannels().get(i).getName();
                        Channels channel = new Channels(id, name, rechargeBean.data.getChannels().get(i).getLimits());
                        channels.add(channel);
                    }
                    // With channel ids [3, 1], for example, payId becomes 3 and stays so until the
                    // user taps another row.
                    if (rechargeBean.data.getChannels().size() > 0) {
                        payId = rechargeBean.data.getChannels().get(0).getId();
                    }
                    initAdapter();
                } else {
                    onFailure(-1, "", data);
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

    public void initAdapter() {
        // The ListView is looked up in the activity's view tree. When channels is empty, no
        // adapter is set and no click listener is added.
        ListView lv_cz_main = (ListView) getActivity().findViewById(R.id.lv_cz_main);
        if (!channels.isEmpty()) {
            mAdapter.setmList(channels);
            lv_cz_main.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new ChannelsAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // The tap updates payId, which the next tv_chongzhi click and the getPay reply
                    // both read, and passes the position to the adapter before it redraws.
                    payId = channels.get(position).getId();
                    mAdapter.setmPosition(position);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void getPay(String amount, String payType) {
        Api.getPay(mContext, amount, payType, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                // The progress dialog shown here is hidden again in both onSuccess and onFailure.
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(final String data) {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(false);
                // Branches on payId as it is when the reply arrives; an id other than 1, 2 or 4
                // only hides the progress dialog.
                if (payId == 1) {
                    Response<AlipayBean> aliPayBean = JsonUtils.parseJson(data, new TypeToken<Response<AlipayBean>>() {
                    }.getType());
                    if (null != aliPayBean) {

                        final String orderInfo = aliPayBean.data.getAlipay();
                        rechargeAli(orderInfo);
                    } else {
                        onFailure(-1, "", data);
                    }
                } else if (payId == 2) {
                    Response<WxBean> wxPayBean = JsonUtils.parseJson(data, new TypeToken<Response<WxBean>>() {
                    }.getType());
                    if (null != wxPayBean) {
                        String appid = wxPayBean.data.getAppid();
                        String partnerid = wxPayBean.data.getPartnerid();
                        String prepayid = wxPayBean.data.getPrepayid();
                        String packages = wxPayBean.data.getPackagex();
                        String noncestr = wxPayBean.data.getNoncestr();
                        String timestamp = wxPayBean.data.getTimestamp();
                        String sign = wxPayBean.data.getSign();
                        WxBean wxBean = new WxBean(appid, partnerid, prepayid, packages, noncestr, timestamp, sign);
                        rechargeWx(wxBean);

                    } else {
                        onFailure(-1, "", data);
                    }
                } else if (payId == 4) {
                    try {
                        // The data field is read as text and parsed again to reach its return_url,
                        // which is handed to KjtPayManager. Its callbacks only log, and a
                        // JSONException is printed and otherwise dropped.
                        JSONObject jsonff = new JSONObject(data);

                        String datata = jsonff.getString("data");
                        JSONObject jsonff1 = new JSONObject(datata);
                        ;
                        String ordervalue = jsonff1.getString("return_url");
                        KjtPayManager.getInstance().openAlipay(mContext, ordervalue, new KjtOnAlipayCallback() {
                            @Override
                            public void onError(String code, String msg) {
                                L.e("zxfyj","onError");
                            }

                            @Override
                            public void onSuccess() {
                                L.e("zxfyj","onSuccess");

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(int errno, String errmsg, final String data) {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(false);
                T.showShortIfEmpty(errmsg, "充值失败");
            }
        });
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Tied to the looper of the thread that builds the fragment; it receives the Alipay result map
     * from the pay thread as an SDK_PAY_FLAG message.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getMemo();
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        T.showShort("支付成功!");
                        // The result can arrive after the screen is left; then nothing is closed.
                        if (isFinishing()) {
                            return;
                        }
                        payOk();
                    } else {
                        // Each other status gets its own toast: 8000 result unknown, 4000 payment
                        // failed, 5000 repeated request, 6001 cancelled and 6002 unknown error.
                        // Any other value is shown as a network error, and none of these close the
                        // screen.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            T.showShort("支付结果未知!");
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            T.showShort("订单支付失败!");
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            T.showShort("重复请求!");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            T.showShort("支付已取消!");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            T.showShort("未知错误!");
                        } else {
                            T.showShort("网络异常!");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝
     */
    private void rechargeAli(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and its
        // result map is posted to mHandler rather than handled here.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信
     */
    private void rechargeWx(WxBean payBean) {
        String appid = payBean.getAppid();
        String noncestr = payBean.getNoncestr();
        String packagex = payBean.getPackagex();
        String partnerid = payBean.getPartnerid();
        String prepayid = payBean.getPrepayid();
        String timestamp = payBean.getTimestamp();
        String sign = payBean.getSign();
        // Each WxBean field is copied unchanged into the matching PayReq field.
        PayReq req = new PayReq();
        req.appId = appid;
        req.nonceStr = noncestr;
        req.packageValue = packagex;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.timeStamp = timestamp;
        req.sign = sign;

        // The API is created and registered with the appid from the reply. sendReq only reports
        // whether the request was handed over, and that flag is just logged; the payment outcome
        // is handled in onEvent.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appid);
        api.registerApp(appid);
        boolean sent = api.sendReq(req);

        L.e("zxfyj", "send return:" + sent);
    }


    /**
     * 微信支付回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HnWeiXinPayEvent payEvent) {
        // A false result is ignored. On true, the toast shows even if the screen is already
        // closing, but the activity is finished only when it is not.
        if (payEvent.result) {
            T.showShort("支付成功");
            if (isFinishing()) {
                return;
            }
            payOk();
        }
    }

    /**
     * Both success paths end here; finishing the host activity closes this screen.
     */
    private void payOk() {
        getActivity().finish();
    }


}

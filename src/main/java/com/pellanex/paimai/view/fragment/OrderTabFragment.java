/*
 * Shows one tab of the user's orders as a paged list and runs the payment, receipt confirmation
 * and buyback actions offered on each row. initData reads the arguments and fetches a page through
 * getTabDetail, whose parsed rows pass through initAdapter into OrderAdapter; pull-to-refresh
 * empties the adapter and refetches, and load-more fetches the next page. A row's buttons write
 * the shared fields order_id and buybackPrice first, and only then start getRecharge, getBuyback
 * or receipt confirmation, all of which read those fields. The channel id held in payid decides
 * whether a password sheet, a bank card screen or a third-party SDK call follows. A local
 * broadcast receiver registered in onActivityCreated acts on extra values 9 and 10, the numbers
 * handed to the two PayPasswordView sheets, and payOk finishes the activity after a success.
 */
package com.pellanex.paimai.view.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.kjtpay.sdk.aggregate.KjtOnAlipayCallback;
import com.kjtpay.sdk.aggregate.KjtPayManager;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.AlipayBean;
import com.pellanex.paimai.bean.Bankcards;
import com.pellanex.paimai.bean.Channels;
import com.pellanex.paimai.bean.Limits;
import com.pellanex.paimai.bean.OrderBean;
import com.pellanex.paimai.bean.PayResult;
import com.pellanex.paimai.bean.RechargeBean;
import com.pellanex.paimai.bean.Resp;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.bean.WxBean;
import com.pellanex.paimai.event.HnWeiXinPayEvent;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.PayPasswordView;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.ChannelsAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.EasyDialog;
import com.pellanex.paimai.widgets.FrescoImageView;
import com.pellanex.paimai.widgets.HuiGouDialog;
import com.pellanex.paimai.widgets.LkAlertDIalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 所有订单
 */
public class OrderTabFragment extends BaseFragment {

    /**
     * Tag for the Message that rechargeAli's worker thread sends to mHandler with the PayTask
     * result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    RecyclerView recyclerView;
    private LinearLayout zsmysj;
    private LinearLayout ll_main;
    /**
     * Tab filter sent unchanged to Api.getOrderTabDetail; read from the "type" argument, default
     * 0.
     */
    private int type = 0;

    /**
     * The adapter keeps its own list, which grows page by page; the fragment's mList below holds
     * only the rows of the latest response.
     */
    private OrderAdapter mAdapter;
    /**
     * Cleared at the start of each successful parse and then appended to the adapter, so it never
     * holds more than one page.
     */
    private List<OrderBean> mList = new ArrayList<>();

    /**
     * Payment channel popup created by showPopwindow; the confirm, close and cancel buttons and
     * the balance-payment success paths dismiss it.
     */
    PopupWindow window;
    /**
     * Holds the password sheet built with code 9 for paying an order; the broadcast receiver
     * submits the payment only while this sheet is showing, and dismisses it when the request
     * returns.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * Holds the password sheet built with code 10 for the buyback flow.
     */
    BottomSheetDialog bottomSheetDialog1;

    //广播服务
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mItemViewListClickReceiver;
    IntentFilter intentFilter;
    /**
     * Set to true once the receiver is registered, so onDestroy unregisters it only in that case.
     */
    private boolean isBindService = false;

    /**
     * Id of the chosen payment channel, not its list position. 3 is the balance channel that
     * getRecharge always puts first, and onResume restores it. In showPopwindow, 3 leads to the
     * password sheet, 5 to the bank card screens, and any other id to postOrderDetail, whose
     * result is handled for ids 1, 2 and 4.
     */
    int payid = 3;
    /**
     * Order the next payment or buyback request refers to; -1 means none has been chosen, and
     * getBuyback does nothing in that case. Row buttons set it before starting any request.
     */
    int order_id = -1;
    /**
     * Buyback price of the order being paid, set with order_id, and passed on by payOk.
     */
    double buybackPrice;
    /**
     * Page number sent with getTabDetail. Refresh sets it back to 1 and load-more adds 1;
     * initAdapter treats page 1 as the first page when deciding whether to show the empty view.
     */
    private int page = 1;
    /**
     * Created once in initData and reused by every popup, so the highlighted row carries over
     * unless a branch resets it to 0.
     */
    private ChannelsAdapter channelsAdapter;
    /**
     * Rebuilt on each getRecharge success: the balance entry at index 0, then the server's
     * channels in their order.
     */
    private List<Channels> channels = new ArrayList<>();
    /**
     * Cards from the latest getRecharge response; only their count is used here, to choose between
     * the bank list and bank add screens.
     */
    private List<Bankcards> bankcards = new ArrayList<>();
    /**
     * Raw JSON of the last getRecharge response, handed unchanged to the bank list screen.
     */
    private String respTO;


    /**
     * The "type" argument becomes the tab filter, and "type_id" becomes the starting value of page
     * in initData.
     */
    public static OrderTabFragment newInstance(int type, int type_id) {
        Bundle args = new Bundle();
        OrderTabFragment fragment = new OrderTabFragment();
        args.putInt("type", type);
        args.putInt("type_id", type_id);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_od, container, false);

        recyclerView = view.findViewById(R.id.recyclerview);
        zsmysj = view.findViewById(R.id.zsmysj);
        ll_main = view.findViewById(R.id.ll_main);
        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the refresh animation after 2000 ms whether or not the request has finished
                // by then.
                refreshLayout.finishRefresh(2000);
                // Page 1 is refetched into an emptied adapter, so rows do not repeat after a
                // refresh.
                page = 1;
                if (!mList.isEmpty()) {
                    mList.clear();
                }
                // clearData notifies, so the old rows leave the screen while page 1 is fetched
                // again.
                mAdapter.clearData();
                getTabDetail(type);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Closes the load-more footer at once; the new rows appear whenever the request
                // returns.
                refreshLayout.finishLoadMore(0);
                // The adapter keeps earlier rows and addAllData appends the new page after them.
                // For example, after pages 1 and 2 are shown, page becomes 3 and its rows are
                // added at the end.
                page++;
                getTabDetail(type);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the selected channel goes back to the balance id 3.
        super.onResume();
        payid = 3;
    }

    @Override
    protected void initData() {
        // Arguments from newInstance; without them, type stays 0 and page stays 1.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
            // page takes the "type_id" argument, which defaults to 0 when the key is missing.
            page = getArguments().getInt("type_id", 0);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new OrderAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        // The first page is requested here, after the adapter is attached, so initAdapter has an
        // adapter to fill.
        getTabDetail(type);

        //广播服务
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();

        // 选择支付方式
        channelsAdapter = new ChannelsAdapter(getActivity());
    }

    /**
     * Decides which container is visible, then appends the latest page. A non-empty page shows the
     * list. An empty page 1 shows the empty view. An empty later page keeps the list visible: for
     * example, page 3 returning [] leaves the rows of pages 1 and 2 on screen.
     */
    public void initAdapter() {
        if (!mList.isEmpty()) {
            zsmysj.setVisibility(View.GONE);
            ll_main.setVisibility(View.VISIBLE);
            mAdapter.addAllData(mList);
        } else {
            if (page == 1) {
                zsmysj.setVisibility(View.VISIBLE);
                ll_main.setVisibility(View.GONE);
            } else {
                zsmysj.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; the page number always comes from the
     * field.
     */
    public void getTabDetail(int type) {
        Api.getOrderTabDetail(mContext, page, type, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String json) {
                // Each callback returns early when isFinishing() is true, so nothing touches the
                // views after that point.
                if (isFinishing()) return;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The list sits under "data" as a JSON array; getString throws when the key is
                    // missing, and the catch below then skips initAdapter.
                    String data = jsonObject.getString("data");
                    JSONArray jsonArray = new JSONArray(data);
                    // mList holds only this response, so it is emptied before the rows are parsed.
                    mList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int id = object.optInt("id");
                        String order_sn = object.optString("order_sn");
                        String goods_name = object.optString("goods_name");
                        String goods_img = object.optString("goods_img");
                        // optInt gives 0 for a missing key, so a missing price shows as ¥0 and a
                        // missing status is treated as status 0 (awaiting payment).
                        int price = object.optInt("price");
                        int integral = object.optInt("integral");
                        int down_timer = object.optInt("down_timer");
                        int status = object.optInt("status");
                        int is_buyback = object.optInt("is_buyback");
                        // optDouble gives NaN for a missing key, optString gives "". The adapter
                        // tests for that empty buyback_msg.
                        double buyback_price = object.optDouble("buyback_price");
                        String buyback_msg = object.optString("buyback_msg");

                        OrderBean orderBean = new OrderBean(id, order_sn, goods_name, goods_img, price, integral, down_timer, status, is_buyback, buyback_price, buyback_msg);
                        mList.add(orderBean);
                    }

                    initAdapter();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg, String json) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    /**
     * Loads the balance, channel and bank card options, rebuilds channels and bankcards from them,
     * and only then opens the payment popup with the amount string passed by the row.
     */
    public void getRecharge(String toPaymoney) {
        Api.getRecharge(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String json) {
                if (isFinishing()) return;
                // Saved before parsing, so the bank list screen gets exactly what the server sent.
                respTO = json;
                Response<RechargeBean> response = JsonUtils.parseJson(
                        json, new TypeToken<Response<RechargeBean>>() {
                        }.getType());
                channels.clear();
                bankcards.clear();
                // When parsing fails, control goes through onFailure with code -1 and an empty
                // message.
                if (response != null) {
                    // Each card is copied field by field into a new Bankcards object.
                    for (int i = 0; i < response.data.getBankcards().size(); i++) {
                        String bank_card_no = response.data.getBankcards().get(i).getBank_card_no();
                        String bank_card_type = response.data.getBankcards().get(i).getBank_card_type();
                        String bank_code = response.data.getBankcards().get(i).getBank_code();
                        String bank_name = response.data.getBankcards().get(i).getBank_name();
                        String phone_num = response.data.getBankcards().get(i).getPhone_num();
                        String token_id = response.data.getBankcards().get(i).getToken_id();
                        Bankcards bankcards1 = new Bankcards(bank_card_no, bank_card_type, bank_code,
                                bank_name, phone_num, token_id);
                        bankcards.add(bankcards1);
                    }
                    List<Limits> limits = new ArrayList<>();
                    // The balance entry is added locally with id 3 and no limits, ahead of the
                    // server channels. Position 0 therefore matches the default payid 3, which the
                    // other branches rely on when they reset the highlight to row 0.
                    Channels channels1 = new Channels(3, "余额支付", limits);
                    channels.add(channels1);
                    // Server channels keep their own ids and limits; a later tap stores the id,
                    // not the position, in payid.
                    for (int i = 0; i < response.data.getChannels().size(); i++) {
                        int id = response.data.getChannels().get(i).getId();
                        String name = response.data.getChannels().get(i).getName();
                        Channels channels2 = new Channels(id, name, response.data.getChannels().get(i).getLimits());
                        channels.add(channels2);
                    }
                    // The popup opens only after both lists are filled, so its adapter sees the
                    // new channels.
                    showPopwindow(toPaymoney);
                } else {
                    onFailure(-1, "", json);
                }
            }

            @Override
            public void onFailure(int code, String msg, String json) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    /**
     * Builds and shows the channel popup, then wires its confirm button to one of three flows
     * chosen by payid at the moment of the click.
     */
    private void showPopwindow(String toPaymoney) {
        //让popupWindow依赖Fragment
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindowView = mLayoutInflater.inflate(R.layout.popwindow_view, null);

        //popupWindow设置，弹出效果
        window = new PopupWindow(popupWindowView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true); //设置PopupWindow可获得焦点
        // 0xb0000000 is ARGB black with alpha 0xb0, so the popup background is translucent.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The activity's recyclerview is used only as an anchor for the window token;
        // Gravity.BOTTOM with 0, 0 pins the popup to the bottom edge.
        window.showAtLocation(getActivity().<View>findViewById(R.id.recyclerview), Gravity.BOTTOM, 0, 0);

        ListView lv_zf_main = popupWindowView.findViewById(R.id.lv_zf_main);
        // With no channels the list gets no adapter and no click listener, so payid keeps its
        // current value.
        if (!channels.isEmpty()) {
            channelsAdapter.setmList(channels);
            lv_zf_main.setAdapter(channelsAdapter);

            channelsAdapter.setOnItemClickListener(new ChannelsAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // payid takes the channel's id. For example, if the server's first channel has
                    // id 1, tapping row 1 (just after balance) sets payid to 1.
                    payid = channels.get(position).getId();
                    channelsAdapter.setmPosition(position);
                    channelsAdapter.notifyDataSetChanged();
                }
            });
        }
        Button details_w_qd = popupWindowView.findViewById(R.id.details_w_qd);
        details_w_qd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (payid == 3) {
                    // Balance payment asks the server first; on success the password sheet opens,
                    // and the broadcast receiver submits the order once the sheet reports code 9.
                    Api.mimaShifo(mContext, new Callback() {
                        @Override
                        public void onStart() {
                            if (isFinishing()) return;
                        }

                        @Override
                        public void onSuccess(String json) {
                            if (isFinishing()) return;
                            try {
                                // The body is parsed only to check that it is JSON; a
                                // JSONException skips opening the sheet.
                                JSONObject jsonObject = new JSONObject(json);
                                openPayPasswordDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, String json) {
                            // For code 10706, the "mobile" field inside "data" is read and passed
                            // to the TYPE_ZFMM screen. Any other code only shows msg.
                            if (code == 10706) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    String mobile = jsonObject1.getString("mobile");
                                    Activities.startSingleWithTitleActivity(OrderTabFragment.this.mContext, mobile, SingeFragmentWithTitleActivity.TYPE_ZFMM);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                T.showShortIfEmpty(msg, msg);
                            }

                        }
                    });

                } else if (payid == 5) {
                    // Resets the highlight to the balance row before closing, so the next popup
                    // starts on row 0.
                    channelsAdapter.setmPosition(0);
                    channelsAdapter.notifyDataSetChanged();
                    window.dismiss();

                    // The bank screens get only the source tag, the amount and, for the list
                    // screen, the raw JSON, so the order id travels through SPUtils under
                    // "bank_order_id".
                    SPUtils.put("bank_order_id", order_id);

                    // Saved cards open the card list with the recharge JSON; with none, the
                    // add-card screen opens with just the amount.
                    if (bankcards.size() > 0) {
                        Activities.startSingleWithTitleActivity(OrderTabFragment.this.mContext, "OrderTabFragment", toPaymoney, respTO, SingeFragmentWithTitleActivity.TYPE_BANK_LIST);
                    } else {
                        Activities.startSingleWithTitleActivity(OrderTabFragment.this.mContext, "OrderTabFragment", toPaymoney, SingeFragmentWithTitleActivity.TYPE_BANK_ADD);
                    }
                } else {
                    channelsAdapter.setmPosition(0);
                    channelsAdapter.notifyDataSetChanged();
                    window.dismiss();
                    // Any other channel submits the order with its id; onSuccess reads payid again
                    // when the response arrives to decide how to continue.
                    Api.postOrderDetail(mContext, order_id, payid, new Callback() {
                        @Override
                        public void onStart() {
                            if (isFinishing()) return;
                        }

                        @Override
                        public void onSuccess(String json) {
                            if (isFinishing()) return;
                            if (payid == 1) {
                                Response<AlipayBean> response = JsonUtils.parseJson(
                                        json, new TypeToken<Response<AlipayBean>>() {
                                        }.getType());
                                if (response != null) {
                                    // The signed order string from the response goes to
                                    // rechargeAli, which runs PayTask off the main thread.
                                    rechargeAli(response.data.getAlipay());
                                } else {
                                    onFailure(-1, "", json);
                                }
                            } else if (payid == 2) {
                                Response<WxBean> response = JsonUtils.parseJson(
                                        json, new TypeToken<Response<WxBean>>() {
                                        }.getType());
                                if (response != null) {
                                    String appid = response.data.getAppid();
                                    String partnerid = response.data.getPartnerid();
                                    String prepayid = response.data.getPrepayid();
                                    String packagex = response.data.getPackagex();
                                    String noncestr = response.data.getNoncestr();
                                    String timestamp = response.data.getTimestamp();
                                    String sign = response.data.getSign();
                                    // Copies the seven signing fields into a new WxBean, which
                                    // rechargeWx turns into a PayReq.
                                    WxBean wxBean1 = new WxBean(appid, partnerid, prepayid, packagex, noncestr, timestamp, sign);
                                    rechargeWx(wxBean1);

                                } else {
                                    onFailure(-1, "", json);
                                }
                            } else if (payid == 3) {
                                window.dismiss();
                                T.showShort("支付成功");
                                payOk();
                            } else if (payid == 4) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    // The "return_url" inside "data" is handed to
                                    // KjtPayManager.openAlipay. Its success and error callbacks
                                    // are empty, so nothing here reacts to the outcome or calls
                                    // payOk.
                                    String return_url = jsonObject1.getString("return_url");
                                    KjtPayManager.getInstance().openAlipay(mContext, return_url, new KjtOnAlipayCallback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(String s, String s1) {

                                        }
                                    });

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, String json) {
                            if (isFinishing()) return;
                            // Code 10705 opens the TYPE_SHOUHUO screen with 3, order_id and 0;
                            // other failure codes show nothing on this path.
                            if (code == 10705) {
                                Activities.startSingleWithTitleActivity(OrderTabFragment.this.mContext, 3, order_id, 0, SingeFragmentWithTitleActivity.TYPE_SHOUHUO);
                            }
                        }
                    });
                }
            }
        });

        // Close and cancel both only dismiss the popup; payid and the highlighted row stay as they
        // were.
        ImageButton closepop_w = popupWindowView.findViewById(R.id.closepop_w);
        closepop_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        Button details_w_qx = popupWindowView.findViewById(R.id.details_w_qx);
        details_w_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the payment UI returns, so it runs on a new thread and hands the
     * result map to mHandler, which handles it on the thread that created the handler.
     */
    private void rechargeAli(String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map rides in obj and is tagged with SDK_PAY_FLAG so handleMessage can
                // recognise it.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getMemo();
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only resultStatus "9000" leads to payOk. The other listed codes only show a
                    // toast, and any code not listed shows the network-error toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付结果处理
                        T.showShort("支付成功!");
                        payOk();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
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
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Copies the signing fields from the server response into a PayReq, registers the app id, and
     * sends the request. onEvent is where a HnWeiXinPayEvent result is handled.
     */
    private void rechargeWx(WxBean wxBean) {
        String appid = wxBean.getAppid();
        String noncestr = wxBean.getNoncestr();
        String packagex = wxBean.getPackagex();
        String partnerid = wxBean.getPartnerid();
        String prepayid = wxBean.getPrepayid();
        String timestamp = wxBean.getTimestamp();
        String sign = wxBean.getSign();
        PayReq req = new PayReq();
        // 设置微信支付的相关信息
        req.appId = appid; // 应用id
        req.nonceStr = noncestr; // 随机字符串
        req.packageValue = packagex;
        req.partnerId = partnerid; // 商户号
        req.prepayId = prepayid; // 预支付id
        req.timeStamp = timestamp;

        req.sign = sign;
        // The API object is created with the app id taken from the server response, not from a
        // constant.
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(getContext(), appid); // 第一个参数是上下文，第二个参数是应用id
        iwxapi.registerApp(appid); // 将该APP注册到微信
        iwxapi.sendReq(req);
    }

    /**
     * Runs on the main thread. Only a true result shows the toast and calls payOk; a false result
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HnWeiXinPayEvent event) {
        boolean result = event.result;
        if (result) {
            T.showShort("支付成功");
            payOk();
        }
    }

    /**
     * Opens the TYPE_PAYOK screen with the current order_id and buybackPrice, then finishes the
     * host activity, so both fields must be set for the paid order before any payment starts. page
     * goes back to 1 after the finish call.
     */
    private void payOk() {
        //支付成功后跳转
        Activities.startSingleWithTitleActivity(mContext, order_id, buybackPrice, SingeFragmentWithTitleActivity.TYPE_PAYOK);
        getActivity().finish();
        page = 1;
    }

    /**
     * Builds a PayPasswordView with code 9 and keeps its sheet in bottomSheetDialog, where the
     * receiver checks isShowing before submitting and later dismisses it. A touch outside the
     * sheet closes it.
     */
    private void openPayPasswordDialog() {
        PayPasswordView payPasswordView = new PayPasswordView(mContext, 9);
        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(payPasswordView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();
    }

    /**
     * is_buyback 1 comes from the receiver (code 10) and 2 from the not-buyback dialog. A success
     * with 1 finishes the activity and opens TYPE_HGOK. Any other value toasts the server message,
     * finishes the activity and opens the order's detail screen.
     */
    private void getBuyback(int is_buyback) {
        if (order_id != -1) {
            Api.getBuyback(mContext, order_id, is_buyback, new Callback() {
                @Override
                public void onStart() {
                    if (isFinishing()) return;
                }

                @Override
                public void onSuccess(String json) {
                    if (isFinishing()) return;
                    if (is_buyback == 1) {
                        getActivity().finish();
                        Activities.startSingleWithTitleActivity(mContext, order_id, SingeFragmentWithTitleActivity.TYPE_HGOK);
                    } else {
                        // The body is read as Resp<String> only for its msg field.
                        Resp ret = JsonUtils.parseJson(json, new TypeToken<Resp<String>>() {
                        }.getType());
                        T.showShort(ret.msg);
                        getActivity().finish();
                        Activities.startSingleWithTitleActivity(mContext, order_id, SingeFragmentWithTitleActivity.TYPE_ORDERDETAIL);
                    }
                }

                @Override
                public void onFailure(int code, String msg, String json) {
                    if (isFinishing()) return;
                    T.showShortIfEmpty(msg, "获取数据失败");
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The filter gets its action here; registration happens only after the receiver below
        // exists.
        super.onActivityCreated(savedInstanceState);
        //广播服务
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without the "dizhi_sx" extra give 0 and match neither branch.
                int click = intent.getIntExtra("dizhi_sx", 0);
                // Code 9 submits the order with the current order_id and payid, but only while the
                // order password sheet is visible, so a code 9 arriving at any other time is
                // dropped.
                if (click == 9 && bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    Api.postOrderDetail(mContext, order_id, payid, new Callback() {
                        @Override
                        public void onStart() {
                            if (isFinishing()) return;
                        }

                        @Override
                        public void onSuccess(String json) {
                            if (isFinishing()) return;
                            if (bottomSheetDialog != null) {
                                bottomSheetDialog.dismiss();
                            }
                            // Only the balance channel id 3 is handled on success: it closes the
                            // popup, shows the toast and goes to payOk.
                            if (payid == 3) {
                                window.dismiss();
                                T.showShort("支付成功");
                                payOk();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, String json) {
                            if (isFinishing()) return;
                            if (bottomSheetDialog != null) {
                                bottomSheetDialog.dismiss();
                            }
                            // Messages beginning with "ord" are not shown; every other message
                            // appears as a toast before the 10705 check below.
                            if (!msg.startsWith("ord")) {
                                ToastUtils.show(msg);
                            }
                            if (code == 10705) {
                                Activities.startSingleWithTitleActivity(OrderTabFragment.this.mContext, 3, order_id, 0, SingeFragmentWithTitleActivity.TYPE_SHOUHUO);
                            }
                        }
                    });
                } else if (click == 10) {
                    // Code 10 goes straight to getBuyback with 1, without checking
                    // bottomSheetDialog1; getBuyback itself does nothing while order_id is -1.
                    getBuyback(1);
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        isBindService = true;
    }

    /**
     * 注销广播接收器
     */
    @Override
    public void onDestroy() {
        // Unregisters only after a registration has happened, then clears the flag so a second
        // call does nothing.
        if (isBindService) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
            isBindService = false;
        }
        super.onDestroy();
    }

    /**
     * Non-static inner class, so its click handlers write the fragment's order_id and buybackPrice
     * and call the fragment's request methods. Its own mList shadows the fragment's and keeps
     * every page loaded since the last refresh.
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

        private Context mContext;
        private List<OrderBean> mList = new ArrayList<>();


        public OrderAdapter(Context context) {
            mContext = context;
        }

        /**
         * Appends after the existing rows and redraws the whole list.
         */
        public void addAllData(List<OrderBean> dataList) {
            mList.addAll(dataList);
            notifyDataSetChanged();
        }

        /**
         * Called on refresh before page 1 is fetched again.
         */
        public void clearData() {
            mList.clear();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_item, parent, false);

            return new ViewHolder(view);
        }

        @SuppressLint("NewApi")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.fiv_order_img.loadView(mList.get(position).getGoods_img(), R.mipmap.gdzwf);
            holder.tv_order_num.setText("订单编号：" + mList.get(position).getOrder_sn());
            holder.tv_order_name.setText(mList.get(position).getGoods_name());
            int or_zt = mList.get(position).getStatus();
            String orderzt = "";
            // A negative price gives no price text. Statuses 0 and 7 label it as awaiting payment;
            // others label it as the final price. Integral is appended when positive. For example,
            // price 120, integral 30, status 0 gives "待支付：¥120 + 积分30".
            if (mList.get(position).getPrice() >= 0) {
                if (or_zt == 0) {
                    orderzt = "待支付：\u00A5" + mList.get(position).getPrice();
                } else if (or_zt == 7) {
                    orderzt = "待支付：\u00A5" + mList.get(position).getPrice();
                } else {
                    orderzt = "成交价：\u00A5" + mList.get(position).getPrice();
                }
            } else {
                orderzt = "";
            }
            if (mList.get(position).getIntegral() > 0) {
                orderzt = orderzt + " + 积分" + mList.get(position).getIntegral();
            } else {
                orderzt = orderzt + "";
            }
            holder.tv_order_money.setText(orderzt);
            // down_timer is in seconds and is converted to milliseconds, so 90 becomes 90000. When
            // the countdown ends, its row is hidden.
            int djs = mList.get(position).getDown_timer();
            if (djs > 0) {
                long time = TimeUnit.SECONDS.toMillis(djs);
                holder.cv_ordertab_time.start(time);
                holder.cv_ordertab_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                    @Override
                    public void onEnd(CountdownView cv) {
                        holder.ll_odtab_djs.setVisibility(View.GONE);
                    }
                });
            } else {
                // The status switch below runs afterwards, so for status 0 the countdown row is
                // made visible again whatever this branch set.
                holder.ll_odtab_djs.setVisibility(View.GONE);
            }
            int isbuyback = mList.get(position).getIs_buyback();
            // Each case sets the visibility of every button and row it uses, because a holder
            // reused from another order still has that order's settings.
            switch (or_zt) {
                case 0:
                    holder.ll_odtab_djs.setVisibility(View.VISIBLE);
                    holder.tv_order_zt.setText("待支付");
                    holder.tv_btn_name.setVisibility(View.VISIBLE);
                    holder.tv_btn_nam.setVisibility(View.GONE);

                    holder.tv_btn_name.setText("立即付款");
                    holder.tv_btn_fahuo.setVisibility(View.GONE);
                    holder.tv_btn_huigou.setVisibility(View.GONE);
                    holder.ll_huigou_time.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.ll_odtab_djs.setVisibility(View.GONE);
                    holder.tv_btn_name.setVisibility(View.GONE);
                    holder.tv_btn_nam.setVisibility(View.GONE);

                    //待发货
                    if (isbuyback == 0) {
                        String buyback_msg = mList.get(position).getBuyback_msg();
                        // An empty buyback_msg, which is also what optString gave for a missing
                        // key, hides the message row.
                        if (buyback_msg.equals("")) {
                            holder.ll_huigou_time.setVisibility(View.GONE);
                        } else {
                            holder.ll_huigou_time.setVisibility(View.VISIBLE);
                            holder.tv_huigou_time.setText(buyback_msg);
                        }
                        holder.tv_order_zt.setText("待确认");
                        holder.tv_btn_fahuo.setVisibility(View.VISIBLE);
                        holder.tv_btn_huigou.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_order_zt.setText("待发货");
                        holder.ll_huigou_time.setVisibility(View.GONE);
                        holder.tv_btn_fahuo.setVisibility(View.GONE);
                        holder.tv_btn_huigou.setVisibility(View.GONE);
                        holder.ll_huigou_time.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    holder.ll_odtab_djs.setVisibility(View.GONE);
                    holder.tv_order_zt.setText("已取消");
                    holder.tv_btn_name.setVisibility(View.GONE);
                    holder.tv_btn_nam.setVisibility(View.GONE);
                    holder.tv_btn_fahuo.setVisibility(View.GONE);
                    holder.tv_btn_huigou.setVisibility(View.GONE);
                    holder.ll_huigou_time.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.ll_odtab_djs.setVisibility(View.GONE);
                    holder.tv_order_zt.setText("已发货");
                    holder.tv_btn_name.setVisibility(View.VISIBLE);
                    holder.tv_btn_nam.setVisibility(View.VISIBLE);
                    holder.tv_btn_nam.setText("查看物流");

                    holder.tv_btn_name.setText("确认收货");
                    holder.tv_btn_fahuo.setVisibility(View.GONE);
                    holder.tv_btn_huigou.setVisibility(View.GONE);
                    holder.ll_huigou_time.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.ll_odtab_djs.setVisibility(View.GONE);
                    holder.tv_order_zt.setText("收货成功");
                    holder.tv_btn_name.setVisibility(View.GONE);
                    holder.tv_btn_nam.setText("查看物流");
                    // Received orders with is_buyback 1 hide the logistics button.
                    if (isbuyback == 1) {
                        holder.tv_btn_nam.setVisibility(View.GONE);
                    } else {
                        holder.tv_btn_nam.setVisibility(View.VISIBLE);
                    }
                    holder.tv_btn_fahuo.setVisibility(View.GONE);
                    holder.tv_btn_huigou.setVisibility(View.GONE);
                    holder.ll_huigou_time.setVisibility(View.GONE);
                    break;
                case 7:
                    holder.ll_odtab_djs.setVisibility(View.GONE);
                    holder.tv_order_zt.setText("支付超时");
                    holder.tv_btn_name.setVisibility(View.GONE);
                    holder.tv_btn_nam.setVisibility(View.GONE);
                    holder.tv_btn_fahuo.setVisibility(View.GONE);
                    holder.tv_btn_huigou.setVisibility(View.GONE);
                    holder.ll_huigou_time.setVisibility(View.GONE);
                    break;
                case 8:
                    holder.ll_odtab_djs.setVisibility(View.GONE);
                    holder.tv_order_zt.setText("退换中");
                    holder.tv_btn_name.setVisibility(View.GONE);
                    holder.tv_btn_nam.setVisibility(View.GONE);
                    holder.tv_btn_fahuo.setVisibility(View.GONE);
                    holder.tv_btn_huigou.setVisibility(View.GONE);
                    holder.ll_huigou_time.setVisibility(View.GONE);
                    break;
            }


            //继续支付
            holder.tv_btn_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The status is read again at click time. order_id and buybackPrice are stored
                    // before any request, because getRecharge, payOk and the receiver read them
                    // later.
                    int or_zt = mList.get(position).getStatus();
                    order_id = mList.get(position).getId();
                    buybackPrice = mList.get(position).getBuyback_price();
                    if (or_zt == 0) {
                        // The amount is the integer price as text, so 120 becomes "120".
                        getRecharge(String.valueOf(mList.get(position).getPrice()));
                    } else if (or_zt == 3) {
                        LkAlertDIalog dIalogs = new LkAlertDIalog(mContext);
                        dIalogs.setContentText("请确认已收到货物").setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                            @Override
                            public void confirm() {
                                // Confirmation goes ahead only through the dialog's confirm
                                // button; cancel just closes it.
                                getConfrimSH(order_id);
                                dIalogs.dismiss();
                            }
                        }).setCancelListener(new LkAlertDIalog.CancelListener() {
                            @Override
                            public void cancel() {
                                dIalogs.dismiss();
                            }
                        }).show();
                    }
                }
            });
            holder.tv_btn_nam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards the lookup against an empty list; the adapter list itself is used for
                    // the id.
                    if (mList.size() > 0) {
                        Activities.startSingleWithTitleActivity(mContext, mList.get(position).getId(), SingeFragmentWithTitleActivity.TYPE_WULIUDETAIL);
                    }
                }
            });
            //查看详情
            holder.ll_order_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mList.size() > 0) {
                        Activities.startSingleWithTitleActivity(mContext, mList.get(position).getId(), SingeFragmentWithTitleActivity.TYPE_ORDERDETAIL);
                    }
                }
            });
            //不回购
            holder.tv_btn_fahuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the order before the dialog; its yes button calls getBuyback with 2,
                    // and no just closes it.
                    order_id = mList.get(position).getId();
                    EasyDialog dialog = new EasyDialog(mContext);
                    dialog.setCancelable(false);
                    dialog.show();
                    dialog.setYesOnclickListener(new EasyDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            dialog.dismiss();
                            getBuyback(2);
                        }
                    });
                    dialog.setNoOnclickListener(new EasyDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            dialog.dismiss();
                        }
                    });
                }
            });
            //回购
            holder.tv_btn_huigou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the order before the dialog, because the later code 10 broadcast
                    // calls getBuyback, which reads order_id.
                    order_id = mList.get(position).getId();
                    // The buyback price is shown as text, so 88.5 becomes "88.5"; a NaN from a
                    // missing field would show as "NaN".
                    String buyback_price = String.valueOf(mList.get(position).getBuyback_price());

                    HuiGouDialog.Builder builder = new HuiGouDialog.Builder(mContext);
                    builder.setPrice(buyback_price);
                    HuiGouDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.show();

                    builder.setOnCancelListener(new HuiGouDialog.Builder.OnCancelListener() {
                        @Override
                        public void onYesClick() {
                            // The yes action opens the code 10 password sheet instead of calling
                            // getBuyback directly.
                            openPayPasswordDialog1();
                        }
                    });
                }
            });
        }

        /**
         * 支付密码弹框
         */
        private void openPayPasswordDialog1() {
            // Code 10 is the value the broadcast receiver maps to getBuyback(1); the sheet is kept
            // in the fragment's bottomSheetDialog1.
            PayPasswordView payPasswordView = new PayPasswordView(mContext, 10);
            bottomSheetDialog1 = new BottomSheetDialog(mContext);
            bottomSheetDialog1.setContentView(payPasswordView);
            bottomSheetDialog1.setCanceledOnTouchOutside(true);
            bottomSheetDialog1.show();
        }

        //确认收货
        private void getConfrimSH(int order_id) {
            // The parameter shadows the fragment's order_id with the same value. On success the
            // activity is finished, then the TYPE_SHOUHUOOK screen opens.
            Api.getConfirmShouhuo(mContext, order_id, new Callback() {
                @Override
                public void onStart() {
                    if (isFinishing()) return;
                }

                @Override
                public void onSuccess(String json) {
                    if (isFinishing()) return;
                    T.showShort("收货成功");
                    getActivity().finish();
                    Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_SHOUHUOOK);
                }

                @Override
                public void onFailure(int code, String msg, String json) {
                    if (isFinishing()) return;
                    T.showShortIfEmpty(msg, "获取数据失败");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts every loaded page, not just the latest one.
            return mList.size();
        }

        /**
         * Caches the row's views once per inflated item, so binding does no lookups.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout ll_order_all;//跳转订单详情
            private FrescoImageView fiv_order_img;//商品图片
            private TextView tv_order_num;//订单编号
            private TextView tv_order_zt;//订单状态
            private TextView tv_order_name;//商品名称
            private TextView tv_order_money;//价格
            private TextView tv_btn_name;//待支付：立即付款；已发货：确认收货
            private TextView tv_btn_nam;//查看物流

            /**
             * The countdown and its container row: bind starts it when down_timer is positive, and
             * its end listener hides the container.
             */
            private CountdownView cv_ordertab_time;
            private LinearLayout ll_odtab_djs;

            /**
             * The row and text for buyback_msg, shown only for status 1 orders with is_buyback 0
             * and a non-empty message.
             */
            private LinearLayout ll_huigou_time;
            private TextView tv_btn_fahuo;//不回购
            private TextView tv_btn_huigou;//回购
            private TextView tv_huigou_time;


            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ll_order_all = itemView.findViewById(R.id.ll_order_all);
                fiv_order_img = itemView.findViewById(R.id.fiv_order_img);
                tv_order_num = itemView.findViewById(R.id.tv_order_num);
                tv_order_zt = itemView.findViewById(R.id.tv_order_zt);
                tv_order_name = itemView.findViewById(R.id.tv_order_name);
                tv_order_money = itemView.findViewById(R.id.tv_order_money);
                tv_btn_name = itemView.findViewById(R.id.tv_btn_name);
                tv_btn_nam = itemView.findViewById(R.id.tv_btn_nam);

                cv_ordertab_time = itemView.findViewById(R.id.cv_ordertab_time);
                ll_odtab_djs = itemView.findViewById(R.id.ll_odtab_djs);

                ll_huigou_time = itemView.findViewById(R.id.ll_huigou_time);
                tv_btn_fahuo = itemView.findViewById(R.id.tv_btn_fahuo);
                tv_btn_huigou = itemView.findViewById(R.id.tv_btn_huigou);
                tv_huigou_time = itemView.findViewById(R.id.tv_huigou_time);
            }
        }
    }

}

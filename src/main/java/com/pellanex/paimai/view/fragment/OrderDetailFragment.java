package com.pellanex.paimai.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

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
import com.pellanex.paimai.bean.Limits;
import com.pellanex.paimai.bean.OrderDetailBean;
import com.pellanex.paimai.bean.PayResult;
import com.pellanex.paimai.bean.RechargeBean;
import com.pellanex.paimai.bean.Resp;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.bean.TvBean;
import com.pellanex.paimai.bean.TvbBean;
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
import com.pellanex.paimai.view.TvAdapter;
import com.pellanex.paimai.view.TvbAdapter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every tappable row and button in its own layout, dispatching on the view id
 * in onClick; the fields below hold the last fetched order state that those clicks depend on.
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The what code that rechargeAli's worker thread puts on its Message; mHandler reacts only to
     * this value and ignores any other.
     */
    private static final int SDK_PAY_FLAG = 1;
    private TextView mTvTitle;
    private RelativeLayout rl_od_tjdz;
    private LinearLayout ll_od_shangpin;
    private LinearLayout ll_od_dianpu;
    private TextView tv_btn_tk;
    private TextView tv_chakan_jipai;

    private TextView tv_confrim;
    private TextView tv_confrim_fahuo;
    private LinearLayout ll_wuliu;
    private LinearLayout ll_huigou_time;
    private TextView tv_huigou_time;
    private TextView tv_confrim_huigou;

    TvAdapter mAdapter;
    TvbAdapter mAdapter1;

    private LinearLayout ll_od_djs;
    private CountdownView cv_order_time;

    private TextView tv_miaoshu;
    private TextView tv_od_ysz;
    private TextView tv_od_time;

    private TextView tv_od_name;
    private TextView tv_od_phone;
    private TextView tv_od_address;
    private LinearLayout ll_dingwei;

    private FrescoImageView fiv_dp_tx;//店铺
    private FrescoImageView fiv_sp_tx;//商品
    private TextView tv_dp_name;//店铺
    private TextView tv_sp_name;//商品
    private TextView tv_od_money;

    private ImageView img_tip;
    private LinearLayout ll_ordertop;

    private LinearLayout ll_tips;
    private TextView tv_tips;


    /**
     * Rows for the price list and the order info list, rebuilt from priceArr and orderInfoArr on
     * every successful getdata and handed to new adapters.
     */
    private List<TvBean> mList;
    private List<TvbBean> mList1;
    /**
     * The password sheet for payment and the one for buyback; kept as fields so the onStart of
     * postPay and of getBuyback can dismiss the matching sheet once the request begins.
     */
    BottomSheetDialog bottomSheetDialog;
    BottomSheetDialog bottomSheetDialog1;

    private String realname = "";
    private String telephone = "";
    private String address = "";
    /**
     * Id of the selected payment channel. It starts at 3, the balance entry that getRecharge
     * always puts first, so pressing confirm without tapping a channel pays from the balance; it
     * is not reset when the popup is shown again, so an earlier choice carries over.
     */
    private int payId = 3;

    IntentFilter intentFilter;
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mItemViewListClickReceiver;
    /**
     * The pay_total text from the last getdata, shown as is and passed to the bank list and bank
     * add screens.
     */
    private String toPaymoney;
    /**
     * The raw JSON of the last getRecharge response, forwarded unparsed to the bank list screen.
     */
    private String respTO;
    /**
     * The order id, read from the "type_id" argument; it is the id given to every order request
     * and to every screen opened from here.
     */
    private int stock;
    /**
     * Set only when the order status is 0; an empty value makes the tv_confrim click show a toast
     * and stop before fetching payment channels.
     */
    private String recipient="";
    private String tips="";
    private double buyback_price;
    /**
     * The buyback text from the server, shown in tv_huigou_time when the order is at status 1 and
     * not yet bought back.
     */
    private String buyback_msg; //原始回购文案
    /**
     * The last fetched status; onClick uses 0 for the pay path and 3 for the confirm receipt path.
     */
    private int status;//当前订单状态
    private int is_buyback;//回购状态
    /**
     * consign_id, shop_id, goods_id and goods_type are saved from the order so the matching rows
     * can open their screens in onClick.
     */
    private int consign_id;
    private int shop_id;
    private int goods_id;
    private int goods_type;

    private ChannelsAdapter channelsAdapter;
    /**
     * Both lists are cleared and refilled by getRecharge; channels feeds the popup adapter and the
     * size of bankcards picks the bank list or bank add screen.
     */
    private List<Channels> channels = new ArrayList<>();
    private List<Bankcards> bankcards = new ArrayList<>();
    /**
     * Becomes true only after the receiver is registered, so onDestroy never unregisters a
     * receiver that was never registered.
     */
    private boolean isBindService = false;
    /**
     * Replaced with a new PopupWindow on each showPopwindow; the balance success branch of postPay
     * dismisses it.
     */
    PopupWindow window;

    /**
     * Stores the order id under the key "type_id", which onResume reads back, together with the
     * three address strings.
     */
    public static OrderDetailFragment newInstance(int stock, String address, String realname, String telephone) {
        OrderDetailFragment f = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putInt("type_id", stock);
        args.putString("address", address);
        args.putString("realname", realname);
        args.putString("telephone", telephone);
        f.setArguments(args);
        return f;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the fragment layout and binds every view; the click listeners set here all
        // route to onClick.
        View v = inflater.inflate(R.layout.fragment_orderdetail, container, false);
        // The title is looked up in the host activity's layout, not in the fragment's, so the host
        // must contain R.id.tv_title; getdata writes the status title there.
        mTvTitle = getActivity().findViewById(R.id.tv_title);
        rl_od_tjdz = (RelativeLayout) v.findViewById(R.id.rl_od_tjdz);
        rl_od_tjdz.setOnClickListener(this);
        ll_od_shangpin = (LinearLayout) v.findViewById(R.id.ll_od_shangpin);
        ll_od_shangpin.setOnClickListener(this);
        ll_od_dianpu = (LinearLayout) v.findViewById(R.id.ll_od_dianpu);
        ll_od_dianpu.setOnClickListener(this);
        tv_btn_tk = (TextView) v.findViewById(R.id.tv_btn_tk);
        tv_btn_tk.setOnClickListener(this);
        tv_chakan_jipai = (TextView) v.findViewById(R.id.tv_chakan_jipai);
        tv_chakan_jipai.setOnClickListener(this);
        tv_confrim = (TextView) v.findViewById(R.id.tv_confrim);
        tv_confrim.setOnClickListener(this);
        tv_confrim_fahuo = (TextView) v.findViewById(R.id.tv_confrim_fahuo);
        tv_confrim_fahuo.setOnClickListener(this);
        tv_confrim_huigou = (TextView) v.findViewById(R.id.tv_confrim_huigou);
        tv_confrim_huigou.setOnClickListener(this);
        ll_wuliu = (LinearLayout) v.findViewById(R.id.ll_wuliu);
        ll_wuliu.setOnClickListener(this);
        ll_huigou_time=v.findViewById(R.id.ll_huigou_time);
        tv_huigou_time=v.findViewById(R.id.tv_huigou_time);
        ll_od_djs = (LinearLayout) v.findViewById(R.id.ll_od_djs);
        cv_order_time = (CountdownView) v.findViewById(R.id.cv_order_time);
        tv_miaoshu = (TextView) v.findViewById(R.id.tv_miaoshu);
        tv_od_ysz = (TextView) v.findViewById(R.id.tv_od_ysz);
        tv_od_time = (TextView) v.findViewById(R.id.tv_od_time);
        tv_od_name = (TextView) v.findViewById(R.id.tv_od_name);
        tv_od_phone = (TextView) v.findViewById(R.id.tv_od_phone);
        tv_od_address = (TextView) v.findViewById(R.id.tv_od_address);
        ll_dingwei=v.findViewById(R.id.ll_dingwei);
        fiv_dp_tx = (FrescoImageView) v.findViewById(R.id.fiv_dp_tx);
        fiv_sp_tx = (FrescoImageView) v.findViewById(R.id.fiv_sp_tx);
        tv_dp_name = (TextView) v.findViewById(R.id.tv_dp_name);
        tv_sp_name = (TextView) v.findViewById(R.id.tv_sp_name);
        tv_od_money = (TextView) v.findViewById(R.id.tv_od_money);

        img_tip = (ImageView) v.findViewById(R.id.img_tip);
        ll_ordertop=(LinearLayout)v.findViewById(R.id.ll_ordertop);

        ll_tips=(LinearLayout)v.findViewById(R.id.ll_tips);
        tv_tips=(TextView)v.findViewById(R.id.tv_tips);
        return v;
    }

    @Override
    protected void initData() {
        // Creates the local broadcast manager and an empty filter; onActivityCreated adds the
        // action and registers the receiver with them, so they must exist first.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        // Registering here pairs with the unregister call in onDestroyView; EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);

        // One adapter instance is kept and reused by every popup, so its selected position also
        // survives between popups.
        channelsAdapter = new ChannelsAdapter(getActivity());


    }

    @Override
    public void onResume() {
        // Arguments are read and the order refetched on every resume, so coming back from a
        // return, address or payment screen shows fresh state; with no arguments nothing loads.
        super.onResume();
        if (getArguments() != null) {
            Bundle arg = getArguments();
            stock = arg.getInt("type_id", 0);
            realname = arg.getString("realname");
            address = arg.getString("address");
            telephone = arg.getString("telephone");
            getdata(stock);
        }
    }

    /**
     * 获取订单详情
     */
    private void getdata(int stock) {
        // Fetches the order and, on success, sets the title, the visible sections, the action
        // buttons, the countdown and both lists; the field values stored here drive later clicks.
        Api.getOrderDetail(mContext, stock, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                // Parses the body into Response<OrderDetailBean>; a missing data object goes to
                // onFailure with code -1 and an empty message.
                Response<OrderDetailBean> resp = JsonUtils.parseJson(result, new TypeToken<Response<OrderDetailBean>>() {
                }.getType());
                if (resp.data != null) {
                    is_buyback=resp.data.getIs_buyback();
                    buyback_price=resp.data.getBuyback_price();
                    buyback_msg=resp.data.getBuyback_msg();

                    // The tips row is shown only when tips is not the empty string.
                    tips=resp.data.getTips();
                    tv_tips.setText(tips);
                    if(tips.equals("")){
                        ll_tips.setVisibility(View.GONE);
                    }else{
                        ll_tips.setVisibility(View.VISIBLE);
                    }
                    // is_other is turned into a string and compared with "1"; for "1" the title
                    // uses the 对方 set and the pay and confirm buttons and the address and
                    // logistics rows stay hidden below.
                    String is_other=String.valueOf(resp.data.getIs_other());
                    // Only allow_return equal to 1 shows the return button; any other value hides
                    // it.
                    if (resp.data.getAllow_return()==1){
                        tv_btn_tk.setVisibility(View.VISIBLE);
                    }else {
                        tv_btn_tk.setVisibility(View.GONE);
                    }
                    if(is_other.equals("1")){
                        // Status -1 and any value outside -1 to 9 leave the title as it was.
                        switch (resp.data.getStatus()) {
                            case -1:
                                break;
                            case 0:
                                mTvTitle.setText("对方待支付");
                                break;
                            case 1:
                                mTvTitle.setText("对方待发货");
                                break;
                            case 2:
                                mTvTitle.setText("对方已取消");
                                break;
                            case 3:
                                mTvTitle.setText("对方已发货");
                                break;
                            case 4:
                                mTvTitle.setText("对方收货成功");
                                break;
                            case 5:
                                mTvTitle.setText("对方退货中");
                                break;
                            case 6:
                                mTvTitle.setText("对方退货成功");
                                break;
                            case 7:
                                mTvTitle.setText("对方支付超时");
                                break;
                            case 8:
                                mTvTitle.setText("对方申请退货中");
                                break;
                            case 9:
                                mTvTitle.setText("对方退货拒绝");
                                break;
                        }
                    }else{
                        switch (resp.data.getStatus()) {
                            case -1:
                                break;
                            case 0:
                                mTvTitle.setText("待支付");
                                break;
                            case 1:
                                // Status 1 with is_buyback 0 reads 待确认, and further down it also
                                // shows the buyback text and both buyback choice buttons.
                                if(is_buyback==0){
                                    mTvTitle.setText("待确认");
                                }else{
                                    mTvTitle.setText("待发货");
                                }
                                break;
                            case 2:
                                mTvTitle.setText("已取消");
                                break;
                            case 3:
                                mTvTitle.setText("已发货");
                                break;
                            case 4:
                                // At status 4 an order with is_buyback 1 reads 已回购 instead of
                                // 收货成功, and its address and logistics rows are hidden below.
                                if(is_buyback==1){
                                    mTvTitle.setText("已回购");
                                }else{
                                    mTvTitle.setText("收货成功");
                                }

                                break;
                            case 5:
                                mTvTitle.setText("退货中");
                                break;
                            case 6:
                                mTvTitle.setText("退货成功");
                                break;
                            case 7:
                                mTvTitle.setText("支付超时");
                                break;
                            case 8:
                                mTvTitle.setText("申请退货中");
                                break;
                            case 9:
                                mTvTitle.setText("退货拒绝");
                                break;
                        }
                    }

                    // Section visibility by status: 3 and 4 hide the add address row and fill the
                    // recipient fields, showing logistics and address only for the viewer's own
                    // order (and at 4 only if not bought back); 0 depends on recipient; every
                    // other status hides them all.
                    if (resp.data.getStatus() == 3) {
                        rl_od_tjdz.setVisibility(View.GONE);
                        if(is_other.equals("1")){
                            ll_wuliu.setVisibility(View.GONE);
                            ll_dingwei.setVisibility(View.GONE);
                            ll_ordertop.setVisibility(View.GONE);
                        }else{
                            ll_wuliu.setVisibility(View.VISIBLE);
                            ll_dingwei.setVisibility(View.VISIBLE);
                            ll_ordertop.setVisibility(View.VISIBLE);

                        }

                        tv_od_name.setText(resp.data.getRecipient());
                        tv_od_phone.setText(resp.data.getTelephone());
                        tv_od_address.setText(resp.data.getAddress());
                    } else if (resp.data.getStatus() == 4) {
                        rl_od_tjdz.setVisibility(View.GONE);
                        if(is_other.equals("1")){
                            ll_wuliu.setVisibility(View.GONE);
                            ll_dingwei.setVisibility(View.GONE);
                            ll_ordertop.setVisibility(View.GONE);
                        }else{
                            if(is_buyback==1){
                                ll_wuliu.setVisibility(View.GONE);
                                ll_dingwei.setVisibility(View.GONE);
                                ll_ordertop.setVisibility(View.GONE);
                            }else{
                                ll_wuliu.setVisibility(View.VISIBLE);
                                ll_dingwei.setVisibility(View.VISIBLE);
                                ll_ordertop.setVisibility(View.VISIBLE);
                            }
                        }
                        tv_od_name.setText(resp.data.getRecipient());
                        tv_od_phone.setText(resp.data.getTelephone());
                        tv_od_address.setText(resp.data.getAddress());

                    } else {
                        // At status 0 an empty recipient shows the add address row and hides the
                        // address and logistics rows; a set recipient shows the address for the
                        // viewer's own order and keeps logistics hidden, since nothing has
                        // shipped.
                        if(resp.data.getStatus()==0){
                            img_tip.setVisibility(View.GONE);
                            recipient = resp.data.getRecipient();
                            if (recipient.equals("")) {
                                rl_od_tjdz.setVisibility(View.VISIBLE);
                                ll_dingwei.setVisibility(View.GONE);
                                ll_wuliu.setVisibility(View.GONE);
                            } else {
                                rl_od_tjdz.setVisibility(View.GONE);
                                if(is_other.equals("1")){
                                    ll_dingwei.setVisibility(View.GONE);
                                    ll_ordertop.setVisibility(View.GONE);
                                }else{
                                    ll_dingwei.setVisibility(View.VISIBLE);
                                    ll_ordertop.setVisibility(View.VISIBLE);

                                }

                                ll_wuliu.setVisibility(View.GONE);
                                tv_od_name.setText(resp.data.getRecipient());
                                tv_od_phone.setText(resp.data.getTelephone());
                                tv_od_address.setText(resp.data.getAddress());
                            }
                        }else{
                            img_tip.setVisibility(View.GONE);
                            ll_ordertop.setVisibility(View.GONE);
                            rl_od_tjdz.setVisibility(View.GONE);
                            ll_dingwei.setVisibility(View.GONE);
                            ll_wuliu.setVisibility(View.GONE);
                        }

                    }
                    // Button rules, for example status 0 with is_other 0 shows tv_confrim as 立即支付,
                    // status 3 shows it as 确认收货, and status 1 with is_buyback 0 shows the buyback
                    // text and both buyback buttons instead; any other status hides every action
                    // button.
                    status = resp.data.getStatus();
                    if (resp.data.getStatus() == 0) {
                        ll_huigou_time.setVisibility(View.GONE);
                        tv_confrim_fahuo.setVisibility(View.GONE);
                        tv_confrim_huigou.setVisibility(View.GONE);
                        tv_confrim.setText("立即支付");
                        if(is_other.equals("1")){
                            tv_confrim.setVisibility(View.GONE);
                        }else{
                            tv_confrim.setVisibility(View.VISIBLE);
                        }
                    } else if (resp.data.getStatus() == 3) {
                        ll_huigou_time.setVisibility(View.GONE);
                        tv_confrim_fahuo.setVisibility(View.GONE);
                        tv_confrim_huigou.setVisibility(View.GONE);
                        tv_confrim.setText("确认收货");
                        if(is_other.equals("1")){
                            tv_confrim.setVisibility(View.GONE);
                        }else{
                            tv_confrim.setVisibility(View.VISIBLE);
                        }
                    } else if (resp.data.getStatus() == 1) {
                        if(is_buyback==0){
                            tv_huigou_time.setText(buyback_msg);
                            ll_huigou_time.setVisibility(View.VISIBLE);
                            tv_confrim_fahuo.setVisibility(View.VISIBLE);
                            tv_confrim_huigou.setVisibility(View.VISIBLE);
                        }else{
                            ll_huigou_time.setVisibility(View.GONE);
                            tv_confrim_fahuo.setVisibility(View.GONE);
                            tv_confrim_huigou.setVisibility(View.GONE);
                        }
                        tv_confrim.setVisibility(View.GONE);
                    }else {
                        ll_huigou_time.setVisibility(View.GONE);
                        tv_confrim_fahuo.setVisibility(View.GONE);
                        tv_confrim_huigou.setVisibility(View.GONE);
                        tv_confrim.setVisibility(View.GONE);
                    }
                    // consign_id is kept for the tv_chakan_jipai click, which passes it to the
                    // TYPE_JIPAIDETAIL screen.
                    consign_id=resp.data.getConsign_id();
                    if (resp.data.getConsign_id()>0){
                        tv_chakan_jipai.setVisibility(View.GONE);
                    }else{
                        tv_chakan_jipai.setVisibility(View.GONE);
                    }

                    tv_od_ysz.setText(resp.data.getCourier_info());
                    tv_od_time.setText(resp.data.getCourier_time());

                    shop_id = resp.data.getShop_id();
                    goods_id = resp.data.getGoods_id();
                    goods_type = resp.data.getGoods_type();

                    // Loads the shop and goods images, with a local drawable as the placeholder
                    // for each.
                    fiv_dp_tx.loadView(resp.data.getShop_head(), R.drawable.dp_head);
                    fiv_sp_tx.loadView(resp.data.getGoods_img(), R.mipmap.gdzwf);

                    tv_dp_name.setText(resp.data.getShop_name());
                    tv_sp_name.setText(resp.data.getGoods_name());
                    tv_od_money.setText(resp.data.getPay_total());
                    // The pay total is kept as text for the bank card screens opened from the
                    // payment popup.
                    toPaymoney = resp.data.getPay_total();

                    // down_timer is in seconds and CountdownView takes milliseconds, so 900
                    // becomes 900000 ms, a 15 minute countdown; when it ends the listener hides
                    // ll_od_djs, and a value of 0 or less hides it right away.
                    int down_timer = resp.data.getDown_timer();
                    if (down_timer > 0) {
                        long mDownTimer = TimeUnit.SECONDS.toMillis(down_timer);
                        if (down_timer > 0) {
                            // Only the lead text differs between another party's order and the
                            // viewer's own; the countdown is the same.
                            if(is_other.equals("1")){
                                tv_miaoshu.setText("等待拍中者在");
                            }else{
                                tv_miaoshu.setText("请在");
                            }

                            cv_order_time.start(mDownTimer);
                            cv_order_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                @Override
                                public void onEnd(CountdownView cv) {
                                    ll_od_djs.setVisibility(View.GONE);
                                }
                            });
                            ll_od_djs.setVisibility(View.VISIBLE);
                        } else {
                            ll_od_djs.setVisibility(View.GONE);
                        }
                    } else {
                        ll_od_djs.setVisibility(View.GONE);
                    }


                    // The price rows are rebuilt from priceArr in server order and then bound by
                    // initPriceArrView.
                    mList = new ArrayList<>();
                    for (int i = 0; i < resp.data.getPriceArr().size(); i++) {
                        String title = resp.data.getPriceArr().get(i).getTitle();
                        String value = resp.data.getPriceArr().get(i).getValue();
                        TvBean tvBean = new TvBean(title, value);
                        mList.add(tvBean);
                    }
                    initPriceArrView();

                    // The order info rows are rebuilt the same way from orderInfoArr and bound by
                    // initOrderInfoArrView.
                    mList1 = new ArrayList<>();
                    for (int i = 0; i < resp.data.getOrderInfoArr().size(); i++) {
                        String title = resp.data.getOrderInfoArr().get(i).getTitle();
                        String value = resp.data.getOrderInfoArr().get(i).getValue();
                        TvbBean tvbBean = new TvbBean(title, value);
                        mList1.add(tvbBean);
                    }
                    initOrderInfoArrView();
                } else {
                    onFailure(-1, "", result);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String result) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    /**
     * 获取确认收货
     */
    private void getConfrimSH(int order_id) {
        // Confirms receipt for the order; on success it toasts, finishes the host activity and
        // opens the TYPE_SHOUHUOOK screen, without parsing the body.
        Api.getConfirmShouhuo(mContext, order_id, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                T.showShort("收货成功");
                getActivity().finish();
                Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_SHOUHUOOK);
            }

            @Override
            public void onFailure(int errorCode, String msg, String result) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    /**
     * 获取退货申请
     */
    private void getTH(int order_id) {
        // Submits a return request; on success it opens TYPE_THOK and toasts, but leaves this
        // screen open, so the next onResume refetches the order.
        Api.getTH(mContext, order_id, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;

                Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_THOK);
                T.showShort("申请成功，请等待客服与您联系！");
            }

            @Override
            public void onFailure(int errorCode, String msg, String result) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    /**
     * 立即支付
     */
    private void postPay(int order_id, int payId) {
        // Asks the server to pay the order with the given channel; onStart dismisses the payment
        // password sheet once the request begins.
        Api.postOrderDetail(mContext, order_id, payId, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                // Branches on the field payId, which the parameter of the same name shadows; every
                // caller here passes the field, so both hold the same value when the request
                // starts.
                if (OrderDetailFragment.this.payId == 1) {
                    // Channel 1 reads an order string from data.alipay and hands it to
                    // rechargeAli, which runs the Alipay SDK on a worker thread.
                    Response<AlipayBean> resp = JsonUtils.parseJson(result, new TypeToken<Response<AlipayBean>>() {
                    }.getType());
                    if (resp != null) {
                        rechargeAli(resp.data.getAlipay());
                    } else {
                        onFailure(-1, "", result);
                    }
                } else if (OrderDetailFragment.this.payId == 2) {
                    // Channel 2 copies the seven signing fields into a new WxBean and hands it to
                    // rechargeWx, which sends the WeChat pay request.
                    Response<WxBean> resp = JsonUtils.parseJson(result, new TypeToken<Response<WxBean>>() {
                    }.getType());
                    if (resp != null) {
                        String appid = resp.data.getAppid();
                        String partnerid = resp.data.getPartnerid();
                        String prepayid = resp.data.getPrepayid();
                        String packagex = resp.data.getPackagex();
                        String noncestr = resp.data.getNoncestr();
                        String timestamp = resp.data.getTimestamp();
                        String sign = resp.data.getSign();
                        WxBean wxBean = new WxBean(appid, partnerid, prepayid, packagex, noncestr, timestamp, sign);
                        rechargeWx(wxBean);
                    } else {
                        onFailure(-1, "", result);
                    }
                } else if (OrderDetailFragment.this.payId == 3) {
                    // Channel 3 has already been charged by the server at this point, so the order
                    // is refetched, the channel popup is dismissed and payOk finishes the screen.
                    getdata(order_id);
                    window.dismiss();
                    payOk();
                    T.showShort("支付成功");
                } else if (OrderDetailFragment.this.payId == 4) {
                    // Channel 4 reads data.return_url from the raw JSON and opens it through
                    // KjtPayManager; both SDK callbacks are empty, and a JSON error is only
                    // printed.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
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
            public void onFailure(int errorCode, String msg, String result) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }


    /**
     * ListView内容字符串
     */
    public void initOrderInfoArrView() {
        // Finds the bottom ListView on every call, so it needs the fragment view to exist; an
        // empty list keeps whatever adapter the ListView already had.
        ListView lv_od_bottom = (ListView) getView().findViewById(R.id.lv_oddetail_bottom);
        if (!mList1.isEmpty()) {
            mAdapter1 = new TvbAdapter(mContext, mList1);
            lv_od_bottom.setAdapter(mAdapter1);
        }
    }

    /**
     * ListView内容Price
     */
    public void initPriceArrView() {
        // Same as initOrderInfoArrView but for the price rows and lv_oddetail_main.
        ListView lv_od_main = (ListView) getView().findViewById(R.id.lv_oddetail_main);
        if (!mList.isEmpty()) {
            mAdapter = new TvAdapter(mContext, mList);
            lv_od_main.setAdapter(mAdapter);
        }
    }


    /**
     * Runs PayTask.payV2, which blocks until the Alipay flow returns, on a new thread, then posts
     * the result map to mHandler so it is handled off the worker thread.
     */
    private void rechargeAli(final String result) {
        final String orderInfo = result;   // 订单信息

        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailFragment.this.getActivity());
                // The second argument asks the SDK to show its loading UI; the returned map is
                // what PayResult reads its status from.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                OrderDetailFragment.this.mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * created this fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // Casts msg.obj back to the map sent by rechargeAli; only the status string
                    // decides the outcome.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        T.showShort("支付成功!");

                        // Only status 9000 finishes the screen through payOk; every other status
                        // just shows a toast and leaves the order open.
                        payOk();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为"8000"则代表支付结果未知
                        T.showShort("支付结果未知!");

                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        // 订单支付失败
                        T.showShort("订单支付失败!");
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        // 重复请求
                        T.showShort("重复请求!");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 支付已取消
                        T.showShort("支付已取消!");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        T.showShort("未知错误!");
                    } else {
                        // 其他值按网络异常处理
                        T.showShort("网络异常!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a PayReq from the server's signing fields, creates and registers the API with the
     * same appid, and sends the request without waiting; onEvent below handles the
     * HnWeiXinPayEvent result.
     */
    private void rechargeWx(WxBean wxBean) {
        String appid = wxBean.getAppid();
        String noncestr = wxBean.getNoncestr();
        String packagex = wxBean.getPackagex();
        String partnerid = wxBean.getPartnerid();
        String prepayid = wxBean.getPrepayid();
        String timestamp = wxBean.getTimestamp();
        String sign = wxBean.getSign();
        PayReq payReq = new PayReq();
        payReq.appId = appid;
        payReq.nonceStr = noncestr;
        payReq.packageValue = packagex;
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.timeStamp = timestamp;
        payReq.sign = sign;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getContext(), appid);
        wxapi.registerApp(appid);
        wxapi.sendReq(payReq);
    }

    /**
     * Runs on the main thread; a false result is ignored, and the toast is shown before the
     * isFinishing check, so it appears even when payOk is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HnWeiXinPayEvent event) {
        if (event.result) {
            T.showShort("支付成功");
            if (isFinishing()) return;
            payOk();
        }
    }


    /**
     * Each branch acts on the order fields saved by the last getdata, so a click before the first
     * response uses their defaults.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_od_tjdz:
                // Opens the address screen with this order id and finishes the host activity, so
                // this screen is not there to return to.
                Activities.startSingleWithTitleActivity(mContext, 2, stock, 0, SingeFragmentWithTitleActivity.TYPE_SHOUHUO);
                getActivity().finish();
                break;
            case R.id.ll_od_shangpin:
                Activities.startSingleWithTitleActivity(mContext,goods_id,goods_type,SingeFragmentWithTitleActivity.TYPE_GOODS_A);
                break;
            case R.id.ll_od_dianpu:
                Activities.startSingleWithTitleActivity(mContext,shop_id,SingeFragmentWithTitleActivity.TYPE_SHOP_HOME);
                break;
            case R.id.tv_chakan_jipai:
                Activities.startSingleWithTitleActivity(mContext,consign_id,SingeFragmentWithTitleActivity.TYPE_JIPAIDETAIL);
                break;
            case R.id.tv_confrim:
                // Status 0 demands a recipient before fetching payment channels; with one set,
                // getRecharge builds the channel list and opens the popup.
                if(status == 0){
                    if(recipient.equals("")){
                     T.showShort("请添加地址");
                    return;
                    }
                    getRecharge();
                }else if(status == 3){
                    final LkAlertDIalog dialog = new LkAlertDIalog(mContext);
                    dialog.setContentText("请确认已收到货物")
                            .setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                                @Override
                                public void confirm() {
                                    getConfrimSH(stock);
                                    dialog.dismiss();
                                }
                            })
                            .setCancelListener(new LkAlertDIalog.CancelListener() {
                                @Override
                                public void cancel() {
                                    dialog.dismiss();

                                }
                            })
                            .show();
                }
                break;
            case R.id.tv_btn_tk:
                // A confirmation dialog guards the return request; confirm calls getTH for this
                // order and closes the dialog.
                final LkAlertDIalog dialogs1 = new LkAlertDIalog(mContext);
                dialogs1.setContentText("是否申请退/换货")
                        .setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                            @Override
                            public void confirm() {
                                getTH(stock);
                                dialogs1.dismiss();
                            }
                        })
                        .setCancelListener(new LkAlertDIalog.CancelListener() {
                            @Override
                            public void cancel() {
                                dialogs1.dismiss();

                            }
                        })
                        .show();
                break;
            case R.id.ll_wuliu:
                Activities.startSingleWithTitleActivity(mContext, stock, SingeFragmentWithTitleActivity.TYPE_WULIUDETAIL);
                break;
            case R.id.tv_confrim_fahuo:
                // The decline dialog cannot be cancelled by back or touch; yes sends
                // getBuyback(2), which refetches the order and toasts the server message.
                final EasyDialog dialog = new EasyDialog(mContext);
                dialog.setCancelable(false);
                dialog.show();
                dialog.setYesOnclickListener(new EasyDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick(){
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
                break;
            // Shows the buyback price as text, for example 12.5 becomes "12.5"; yes opens the
            // buyback password sheet, and the buyback itself happens only when the type 11
            // broadcast reaches the receiver.
            case R.id.tv_confrim_huigou:
                HuiGouDialog.Builder mDialog = new HuiGouDialog.Builder(mContext);
                mDialog.setPrice(""+buyback_price);
                HuiGouDialog dialog1 = mDialog.create();
                dialog1.setCancelable(false);
                dialog1.show();
                mDialog.setOnCancelListener(new HuiGouDialog.Builder.OnCancelListener(){
                    @Override
                    public void onYesClick() {
                        openPayPasswordDialog1();
                    }
                });
                break;

        }
    }

    /**
     * 获取充值方式
     */
    public void getRecharge() {
        // Fetches the payment channels and saved bank cards, stores the raw body in respTO,
        // rebuilds both lists and opens the channel popup.
        Api.getRecharge(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                respTO = result;
                Response<RechargeBean> resp = JsonUtils.parseJson(result, new TypeToken<Response<RechargeBean>>() {
                }.getType());
                // Both lists are cleared before the null check, so a failed parse leaves them
                // empty.
                channels.clear();
                bankcards.clear();
                if (resp != null) {
                    for (int i = 0; i < resp.data.getBankcards().size(); i++) {
                        String bank_card_no = resp.data.getBankcards().get(i).getBank_card_no();
                        String bank_card_type = resp.data.getBankcards().get(i).getBank_card_type();
                        String bank_code = resp.data.getBankcards().get(i).getBank_code();
                        String bank_name = resp.data.getBankcards().get(i).getBank_name();
                        String phone_num = resp.data.getBankcards().get(i).getPhone_num();
                        String token_id = resp.data.getBankcards().get(i).getToken_id();

                        Bankcards card = new Bankcards(bank_card_no, bank_card_type, bank_code, bank_name, phone_num, token_id);
                        bankcards.add(card);
                    }
                    // The balance entry with id 3 and no limits always comes first, then the
                    // server channels in order; for server ids 1, 2 and 5 the list reads 3, 1, 2,
                    // 5.
                    ArrayList<Limits> list = new ArrayList<Limits>();
                    Channels channel = new Channels(3, "余额支付", list);
                    channels.add(channel);
                    for (int i = 0; i < resp.data.getChannels().size(); i++) {
                        int id = resp.data.getChannels().get(i).getId();
                        String name = resp.data.getChannels().get(i).getName();

                        Channels channelBean = new Channels(id, name, resp.data.getChannels().get(i).getLimits());
                        channels.add(channelBean);
                    }
                    showPopwindow();
                } else {
                    onFailure(-1, "", result);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String result) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });

    }


    /**
     * 获取回购(1:立即回购;2:暂不回购)
     */
    private void getBuyback(int type) {
        // Sends the buyback choice for this order, 1 to buy back now and 2 to decline, and
        // dismisses the buyback password sheet in onStart.
        Api.getBuyback(mContext, stock, type, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
                if(bottomSheetDialog1!=null){
                    bottomSheetDialog1.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                // Type 1 finishes the screen and opens TYPE_HGOK; type 2 keeps it open, refetches
                // the order so the buttons update, and toasts the msg of the reply.
                if(type==1){
                    getActivity().finish();
                    Activities.startSingleWithTitleActivity(mContext, stock, SingeFragmentWithTitleActivity.TYPE_HGOK);
                }else{
                    getdata(stock);
                    Resp<String> re = JsonUtils.parseJson(result, new TypeToken<Resp<String>>() {
                    }.getType());
                    T.showShort(re.msg);
                }

            }

            @Override
            public void onFailure(int errorCode, String msg, String result) {
                if (isFinishing()) return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }


    /**
     * Builds a new channel popup on every call, fills it from channels and wires confirm, close
     * and cancel; confirm reads payId when tapped.
     */
    private void showPopwindow() {

        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(R.layout.popwindow_view, null);

        // Full width and as tall as its content; setFocusable lets the popup take touches and keys
        // while it is shown.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Anchored through the activity's view tree to the bottom list and placed at the bottom of
        // the window with no offset.
        window.showAtLocation(getActivity().<View>findViewById(R.id.lv_oddetail_bottom), Gravity.BOTTOM, 0, 0);

        ListView lv_zf_main = (ListView) view.findViewById(R.id.lv_zf_main);
        // A tap stores the channel id in payId and moves the highlight; with no channels no
        // adapter is set and payId keeps its last value.
        if (!channels.isEmpty()) {
            channelsAdapter.setmList(channels);
            lv_zf_main.setAdapter(channelsAdapter);
            channelsAdapter.setOnItemClickListener(new ChannelsAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    payId = channels.get(position).getId();
                    channelsAdapter.setmPosition(position);
                    channelsAdapter.notifyDataSetChanged();
                }
            });
        }

        //设置按钮监听
        Button details_w_qd = (Button) view.findViewById(R.id.details_w_qd);
        details_w_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Balance first calls mimaShifo; a JSON body opens the payment password sheet,
                // failure code 10706 reads data.mobile and opens TYPE_ZFMM with it, and any other
                // failure toasts the message.
                if (payId == 3) {
                    Api.mimaShifo(mContext, new Callback() {
                        @Override
                        public void onStart() {
                            if (isFinishing()) return;
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (isFinishing()) return;
                            try {
                                new JSONObject(result);
                                openPayPasswordDialog();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg, String result) {
                            if(errorCode==10706){
                                try {
                                    JSONObject jsonObject;
                                    jsonObject = new JSONObject(result);
                                    String data = jsonObject.getString("data");
                                    jsonObject = new JSONObject(data);
                                    String mobile = jsonObject.getString("mobile");
                                    Activities.startSingleWithTitleActivity(mContext,mobile, SingeFragmentWithTitleActivity.TYPE_ZFMM);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                T.showShortIfEmpty(msg, msg);
                            }
                        }
                    });

                } else {
                    // Bank cards store the order id under "bank_order_id" for the bank screens,
                    // then open the card list with the pay total and raw channel JSON, or the add
                    // card screen when no card is saved.
                    if (payId == 5) {
                        SPUtils.put("bank_order_id",stock);
                        if (bankcards.size() > 0) {
                            Activities.startSingleWithTitleActivity(mContext, "OrderDetailFragment", toPaymoney, respTO, SingeFragmentWithTitleActivity.TYPE_BANK_LIST);
                        } else {
                            Activities.startSingleWithTitleActivity(mContext, "OrderDetailFragment", toPaymoney, SingeFragmentWithTitleActivity.TYPE_BANK_ADD);
                        }
                    } else {
                        // Every other channel goes straight to postPay, which decides by payId how
                        // to parse the reply.
                        postPay(stock, payId);
                    }
                }
            }
        });

        //设置按钮监听
        ImageButton closepop_w = (ImageButton) view.findViewById(R.id.closepop_w);
        // Close and cancel only dismiss the popup; the chosen payId stays.
        closepop_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        //设置按钮监听
        Button details_w_qx = (Button) view.findViewById(R.id.details_w_qx);
        details_w_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

    }

    /**
     * The 8 given to PayPasswordView matches the receiver's branch that calls postPay; the sheet
     * is kept in a field so postPay can dismiss it.
     */
    private void openPayPasswordDialog() {
        PayPasswordView payPasswordView = new PayPasswordView(mContext, 8);
        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(payPasswordView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();
    }


    /**
     * The 11 matches the receiver's branch that calls getBuyback(1), whose onStart dismisses this
     * sheet.
     */
    private void openPayPasswordDialog1() {
        PayPasswordView payPasswordView = new PayPasswordView(mContext, 11);
        bottomSheetDialog1 = new BottomSheetDialog(mContext);
        bottomSheetDialog1.setContentView(payPasswordView);
        bottomSheetDialog1.setCanceledOnTouchOutside(true);
        bottomSheetDialog1.show();
    }


    /**
     * Listens through the app-local broadcast manager for "android.intent.action.CART_BROADCAST";
     * the dizhi_sx extra picks the action and a missing extra reads as 0 and is ignored.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //获取Extra信息
                int type = intent.getIntExtra("dizhi_sx", 0);
                if(type==8){
                    //提交
                    postPay(stock,payId);
                } else if (type == 11) {
                    //提交
                    getBuyback(1);

                }

            }
        };

        // Registered once per onActivityCreated; isBindService records it so onDestroy can pair
        // the unregister.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        isBindService = true;
    }

    /**
     * Unregisters the receiver before super.onDestroy and clears the flag so a second call does
     * nothing.
     */
    @Override
    public void onDestroy() {
        if (isBindService) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
            isBindService = false;
        }
        super.onDestroy();
    }



    /**
     * Common end of a successful payment from the balance reply, the Alipay 9000 status and the
     * WeChat event; finishes the host and opens TYPE_PAYOK with the order id and buyback price.
     */
    public void payOk(){
        getActivity().finish();

        Activities.startSingleWithTitleActivity(mContext,stock,buyback_price, SingeFragmentWithTitleActivity.TYPE_PAYOK);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in initData.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();

    }


}

/*
 * Runs an order confirmation screen that either pays money for an item or exchanges points for it,
 * depending on the value type passed in. getConsign fills the views from the server. A local
 * broadcast receiver reacts to address picks, reload requests and submit signals. The confirm
 * button either opens a payment-channel popup (value 4) or checks that the contract was accepted
 * and then opens a pay-password sheet. Money orders go through balance, bank card, Alipay, WeChat
 * or the kjtpay manager according to payid, and the Alipay and WeChat results come back through
 * mHandler and onEvent.
 */
package com.pellanex.paimai.view.fragment.orde;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.kjtpay.sdk.aggregate.KjtOnAlipayCallback;
import com.kjtpay.sdk.aggregate.KjtPayManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Bankcards;
import com.pellanex.paimai.bean.Channels;
import com.pellanex.paimai.bean.Limits;
import com.pellanex.paimai.bean.PayResult;
import com.pellanex.paimai.bean.RechargeBean;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.bean.YkjWxBean;
import com.pellanex.paimai.bean.YkjYeBean;
import com.pellanex.paimai.bean.YkjZfbBean;
import com.pellanex.paimai.event.HnWeiXinPayEvent;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.toolkit.http.Server;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.GlideImageLoader;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.PayPasswordView;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.ChannelsAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.HeTongDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is kept in plain fields that the many network callbacks, the broadcast receiver and the
 * popup read and write, so a value set in one callback, such as dzid or payid, is what a later
 * submission sends.
 */
public class OrderDefineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * order_id is filled from the balance, Alipay and WeChat payment responses and is read later
     * by payOk to open the result screen.
     */
    private TextView order_tip;private ImageView zt;   int order_id;private TextView yd;

    /**
     * id and value start from the fragment arguments but a dizhi_sx 2 broadcast can replace them;
     * goods_id is only known after getConsign succeeds.
     */
    private int id;private TextView jh;private TextView dz;private TextView name; private int goods_id;private TextView hjjf;
    private LinearLayout mydz;private ImageView img_xz; private ImageView img;private TextView spjf;private TextView spname;
    private LinearLayout  ydz; private EditText bz;private int value; private LinearLayout spxq;private Button qd;
    private LinearLayout ll;private LinearLayout ht; private TextView zjf;
    /**
     * ordertype holds the server's "type" field and is passed with goods_id when the goods detail
     * screen is opened.
     */
    private int ordertype;
    /**
     * dzid is the address id sent with every order; 0 means no address and makes both confirm
     * buttons stop with a toast.
     */
    private int dzid;
    private CheckBox xz;
    /**
     * isBindService is true only after the receiver is registered, so onDestroy unregisters it
     * once and never unregisters a receiver that was never registered.
     */
    private boolean isBindService = false;
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mItemViewListClickReceiver;IntentFilter intentFilter;
    /**
     * cb is the contract agreement flag (0 not accepted, 1 accepted); contract_url gets the token
     * appended before use; sssid is an address id picked through a broadcast and takes priority
     * over the server's default address.
     */
    PopupWindow window;int cb=0;String contract_url;private ChannelsAdapter channelsAdapter;private int sssid;int jmht=0;
    /**
     * payid starts at 3, the id of the balance entry that getRecharge always inserts first, so an
     * untouched channel list means balance payment.
     */
    int payid=3;
    /**
     * bottomSheetDialog is created only by openPayPasswordDialog; the balance branch of okpay and
     * okduihuan close it once a submission starts or fails.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * The same field is reused by the contract dialog that getConsign opens itself and by the sell
     * contract dialog shown for value 5.
     */
    private HeTongDialog heTongDialog = null;

    /**
     * Stores the stock id and value type under the keys initData reads back; value 4 selects the
     * money payment flow and other values the points flow.
     */
    public static OrderDefineFragment newInstance (int s_id, int value_type) {
        OrderDefineFragment fragment = new OrderDefineFragment();
        Bundle args = new Bundle();
        args.putInt("type_id", s_id);
        args.putInt("type_value",value_type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater,ViewGroup container,@Nullable Bundle savedInstanceState){
        // Binds every view the callbacks later update; the address entries, confirm button, goods
        // detail row and contract link all route through this fragment's onClick.
        View view = inflater.inflate(R.layout.fragment_order_define, container, false);
        img = (ImageView)view.findViewById(R.id.order_sptp);name = (TextView)view.findViewById(R.id.order_mzdh);
        dz = (TextView)view.findViewById(R.id.order_dzxq);jh = (TextView)view.findViewById(R.id.order_fhdz);
        spname = (TextView)view.findViewById(R.id.order_spmc);spjf = (TextView)view.findViewById(R.id.order_spjf);
        zjf= (TextView)view.findViewById(R.id.order_zjf);hjjf= (TextView)view.findViewById(R.id.order_hj);
        zt= (ImageView) view.findViewById(R.id.order_zt);order_tip= (TextView) view.findViewById(R.id.order_tip);
        mydz= (LinearLayout) view.findViewById(R.id.order_tjdz);mydz.setOnClickListener(this);
        ydz= (LinearLayout) view.findViewById(R.id.order_shdz);ydz.setOnClickListener(this);
        qd= (Button) view.findViewById(R.id.order_qd);qd.setOnClickListener(this);
        spxq= (LinearLayout) view.findViewById(R.id.order_spxq);spxq.setOnClickListener(this);
        bz= (EditText) view.findViewById(R.id.order_bz);ll= (LinearLayout) view.findViewById(R.id.order_ll);
        img_xz= (ImageView) view.findViewById(R.id.img_xz);
        ht= (LinearLayout) view.findViewById(R.id.order_ht);
        // Tapping the contract row flips cb and swaps the check image, for example cb 0 becomes 1
        // with the selected image; the confirm button for non-money orders only proceeds when cb
        // is 1.
        ht.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cb==0){
                    cb=1;
                    img_xz.setBackgroundResource(R.mipmap.xuanz);

                }else if(cb==1){
                    cb=0;
                    img_xz.setBackgroundResource(R.mipmap.weix);


                }
            }
        });
        yd= (TextView) view.findViewById(R.id.order_yd);
        yd.setOnClickListener(this);
        return view;
    }
    @Override
    protected void initData() {
        // Arguments missing entirely means no data load; a missing key inside them reads as 0.
        if(getArguments() != null){
            Bundle bundle = getArguments();
            id = bundle.getInt("type_id",0);
            value = bundle.getInt("type_value",0);
            getConsign(id,value);
        }

        // broadcastManager, intentFilter and channelsAdapter must exist before onActivityCreated
        // registers the receiver and before showPopwindow fills the channel list.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        channelsAdapter=new ChannelsAdapter(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for the CART_BROADCAST action; the dizhi_sx extra selects the action: 1 reloads
        // the order, 2 applies a picked address, 3 submits the order, and a missing extra reads as
        // 0 and does nothing.
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int dizhi_sx = intent.getIntExtra("dizhi_sx",0);
                if(dizhi_sx ==1){
                    getConsign(id,value);
                }else if(dizhi_sx ==2){


                    // The sender's stock id and value replace the current ones, falling back to 0
                    // when absent, so later reloads and address-screen launches use them.
                    id = intent.getIntExtra("stock_id",0);
                    value = intent.getIntExtra("stock_value",0);

                    // Kept in sssid so that a later dizhi_sx 1 reload does not overwrite this
                    // address with the server's default.
                    sssid = intent.getIntExtra("dzid",0);
                    String address=intent.getStringExtra("address");
                    String realname=intent.getStringExtra("realname");
                    String telephone=intent.getStringExtra("telephone");
                    intent.getBooleanExtra("is_default11",true);
                    ydz.setVisibility(View.VISIBLE);
                    mydz.setVisibility(View.GONE);
                    // Copying the picked id into dzid lets the confirm button pass its address
                    // check and makes submissions send this address.
                    dzid=sssid;
                    name.setText(realname+" "+telephone);
                        zt.setVisibility(View.VISIBLE);


                    dz.setText(address);
                }else if(dizhi_sx ==3){
                    // Submit signal: money orders go through okpay with the currently selected
                    // payid, every other value type through the points order in okduihuan.
                    if(value==4){
                        okpay();
                    }else{
                        okduihuan();
                    }


                }


            }
        };
        broadcastManager.registerReceiver(mItemViewListClickReceiver, intentFilter);
        isBindService = true;

    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onActivityCreated so the receiver does
        // not outlive the fragment.
        if (isBindService) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
            isBindService=false;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.order_tjdz:
            case R.id.order_shdz:
                // Both the add-address entry and the address card open the shipping address
                // screen, passing 1, id and value, and only when the user is logged in.
                if(App.getInstance().isLogin(mContext)){
                    Activities.startSingleWithTitleActivity(mContext,1,id,value, SingeFragmentWithTitleActivity.TYPE_SHOUHUO);
                }

                break;
            case R.id.order_spxq:
                Activities.startSingleWithTitleActivity(mContext,goods_id,ordertype, SingeFragmentWithTitleActivity.TYPE_GOODS_A);

                break;
            case R.id.order_qd:
                if(App.getInstance().isLogin(mContext)) {
                    String message = bz.getText().toString();
                    // No order can be placed without an address, so dzid 0 stops here with a
                    // toast.
                    if (dzid == 0) {
                        T.showShort("请添加地址");
                    } else {
                        // Money orders skip the contract check and go straight to loading payment
                        // channels.
                        if (value == 4) {
                            getRecharge();
                        } else {
                            // Other value types need the contract accepted first; cb is already 1
                            // when getConsign found no contract note, so those orders never hit
                            // this toast.
                            if (cb == 0) {
                                T.showShort("请阅读《寄拍合同》");
                            } else if (cb == 1) {
                                // Value 5 shows a sell contract whose URL is built from goods_id
                                // and the stored token; only pressing its yes button continues to
                                // the pay-password check.
                                if (value == 5) {
                                    String token = String.valueOf(SPUtils.get("token", ""));
                                    String url = Server.getApi() + "consign_sell_contract?goods_id=" + goods_id + "&token=" + token;
                                    heTongDialog = new HeTongDialog(mContext,getActivity(), url);
                                    heTongDialog.setCanceledOnTouchOutside(false);
                                    heTongDialog.setCancelable(false);
                                    heTongDialog.setYesOnclickListener(new HeTongDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick() {
                                            heTongDialog.dismiss();
                                            // The password check opens the pay-password sheet on
                                            // success; a 10706 failure carries data.mobile inside
                                            // the raw response, which is handed to the TYPE_ZFMM
                                            // screen, and any other failure shows the message with
                                            // a fallback text.
                                            Api.mimaShifo(mContext, new Callback() {
                                                @Override
                                                public void onStart() {
                                                    if (isFinishing()) {
                                                        return;
                                                    }

                                                }

                                                @Override
                                                public void onSuccess(String result) {

                                                    if (isFinishing()) {
                                                        return;
                                                    }
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(result);
                                                        openPayPasswordDialog();
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                @Override
                                                public void onFailure(int code, String message, String originalRes) {

                                                    if (code == 10706) {
                                                        try {
                                                            JSONObject jsonObject3 = new JSONObject(originalRes);
                                                            String data3 = jsonObject3.getString("data");
                                                            JSONObject jsonObject5 = new JSONObject(data3);
                                                            String message2 = jsonObject5.getString("mobile");
                                                            Activities.startSingleWithTitleActivity(mContext, message2, SingeFragmentWithTitleActivity.TYPE_ZFMM);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    } else {
                                                        T.showShortIfEmpty(message, "获取数据失败");
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    // The dialog is only shown while the host activity is alive
                                    // and when it is not already on screen.
                                    if (!getActivity().isFinishing()) {
                                        if (!heTongDialog.isShowing()) {
                                            heTongDialog.show();
                                        }
                                    }
                                } else {
                                    // Value types other than 4 and 5 go through the same password
                                    // check directly, without the extra contract dialog.
                                    Api.mimaShifo(mContext, new Callback() {
                                        @Override
                                        public void onStart() {
                                            if (isFinishing()) {
                                                return;
                                            }

                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            try {
                                                JSONObject jsonObject = new JSONObject(result);
                                                openPayPasswordDialog();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onFailure(int code, String message, String originalRes) {

                                            if (code == 10706) {
                                                try {
                                                    JSONObject jsonObject3 = new JSONObject(originalRes);
                                                    String data3 = jsonObject3.getString("data");
                                                    JSONObject jsonObject5 = new JSONObject(data3);
                                                    String message2 = jsonObject5.getString("mobile");
                                                    Activities.startSingleWithTitleActivity(mContext, message2, SingeFragmentWithTitleActivity.TYPE_ZFMM);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                T.showShortIfEmpty(message, "获取数据失败");
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                  }
                break;
            case R.id.order_yd:
                String token = String.valueOf(SPUtils.get("token", ""));
                // The contract link is contract_url, loaded by getConsign, with the stored token
                // appended as a query parameter.
                String url=contract_url+"&token="+token;
                Activities.startH5(mContext,url,"寄拍合同","2");
                break;
        }
    }
    /**
     * Requests the confirmation data for the stock id and value plus the section_id saved in
     * preferences (0 when absent), then fills every view; a failure shows the message and closes
     * the host activity.
     */
    private void getConsign(final int id,final int value){
        final int section_id = (int) SPUtils.get("section_id", 0);
        Api.getIntegralOrderConfirm(mContext, id, value, section_id,new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }

            }

            @Override
            public void onSuccess(String result) {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // The payload sits in "data" and is parsed a second time; any missing key
                    // makes getString or getInt throw, the catch at the end swallows it, and the
                    // views after that key stay unfilled.
                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1=new JSONObject(data);
                    contract_url=jsonObject1.getString("contract_url");
                    // A non-empty note2 is shown as a tip above the order and an empty one hides
                    // it.
                    if(!jsonObject1.getString("note2").equals("")){
                        order_tip.setText(jsonObject1.getString("note2"));
                        order_tip.setVisibility(View.VISIBLE);
                    }else {
                        order_tip.setVisibility(View.GONE);
                    }
                    String token = String.valueOf(SPUtils.get("token", ""));
                    String url=contract_url+"&token="+token;
                    ordertype=jsonObject1.getInt("type");
                    goods_id=jsonObject1.getInt("goods_id");
                    // Money mode shows balance and price in yuan and keeps the formatted price for
                    // the bank card screens; points mode shows whole integral counts.
                    if(OrderDefineFragment.this.value==4){
                        qd.setText("确定支付");
                        // The ###.## pattern keeps at most two decimals and drops trailing zeros,
                        // so 12.0 shows as "12" and 3.456 as "3.46".
                        DecimalFormat df = new DecimalFormat("###.##");
                        String jl = df.format(jsonObject1.getDouble("my_money"));
                        zjf.setText("我的余额:"+jl);
                        String jf = df.format(jsonObject1.getDouble("exchange_money"));
                        spjf.setText("¥:"+jf+"元");
                        // strTO carries this formatted price to the bank list and add-card screens
                        // opened from the payment popup.
                        strTO=jf;
                        hjjf.setText(jf+"元");

                    }else{
                        // Points mode reads integer fields, for example my_integral 500 and
                        // exchange_integral 120 show 500 remaining and 120 consumed.
                        int jl=jsonObject1.getInt("my_integral");
                        zjf.setText("剩余可用积分:"+jl);
                        int jf=jsonObject1.getInt("exchange_integral");
                        spjf.setText("消耗:"+jf+"积分");
                        hjjf.setText(""+jf);
                    }

                    String goods_name = jsonObject1.getString("goods_name");
                    spname.setText(goods_name);
                    String goods_img= jsonObject1.getString("goods_img");
                    GlideImageLoader imageLoader = new GlideImageLoader();
                    imageLoader.displayImage(mContext,goods_img,img);
                    String note = jsonObject1.getString("note");
                    // A non-empty note means a contract applies: the note and contract row are
                    // shown and the contract dialog opens at once, and pressing yes marks cb as
                    // accepted; an empty note marks cb accepted and hides both rows.
                    if (note!=null && !"".equals(note)){
                        jh.setText(note);
                        ll.setVisibility(View.VISIBLE);
                        ht.setVisibility(View.VISIBLE);
                        heTongDialog = new HeTongDialog(mContext,getActivity(), url);
                        heTongDialog.setCanceledOnTouchOutside(false);
                        heTongDialog.setCancelable(false);
                        heTongDialog.show();
                        heTongDialog.setYesOnclickListener(new HeTongDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick() {
                                cb=1;
                                img_xz.setBackgroundResource(R.mipmap.xuanz);
                                heTongDialog.dismiss();
                            }
                        });
                    }else{
                        cb=1;
                        ll.setVisibility(View.GONE);
                        ht.setVisibility(View.GONE);
                    }

                    // The address is another nested JSON string; its id becomes dzid before the
                    // sssid checks below decide which address wins.
                    String jsonObject2=jsonObject1.getString("addr");
                    JSONObject jsonObject3=new JSONObject(jsonObject2);
                    dzid = jsonObject3.getInt("id");
                    String realname=jsonObject3.getString("realname");
                    String telephone=jsonObject3.getString("telephone");
                    String address=jsonObject3.getString("address");
                    String is_default=jsonObject3.getString("is_default");
                    // An addr id of 0 means the user has no address, so the add-address entry is
                    // shown instead of the address card, unless one was picked.
                    if(dzid==0 && sssid==0){
                            mydz.setVisibility(View.VISIBLE);
                            ydz.setVisibility(View.GONE);

                    }else{
                        // With no picked address, the server's address is shown; is_default
                        // "false" hides the default badge, "true" shows it, and any other text
                        // leaves the badge as it was.
                        if(sssid==0){
                            ydz.setVisibility(View.VISIBLE);
                            mydz.setVisibility(View.GONE);
                            name.setText(realname+" "+telephone);
                            if(is_default.equals("false")){
                                zt.setVisibility(View.GONE);}
                            else if(is_default.equals("true")){
                                zt.setVisibility(View.VISIBLE);
                            }
                            dz.setText(address);

                        }else{
                            // A picked address wins over the server's one, and its text is already
                            // on screen from the dizhi_sx 2 broadcast.
                            dzid=sssid;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, String originalRes) {
                if (isFinishing()) {
                    return;
                }
                // The server message is passed as its own fallback, and the host activity is
                // closed because the order cannot be shown without this data.
                T.showShortIfEmpty(message,message);
                getActivity().finish();
            }
        });


    }
    /**
     * channels and bankcards are cleared and rebuilt on every getRecharge call, so reopening the
     * popup never duplicates entries.
     */
    private List<Channels> channels = new ArrayList<>();
    private List<Bankcards> bankcards = new ArrayList<>();
    /**
     * respTO keeps the raw recharge response so the bank list screen can receive it unchanged;
     * strTO is the formatted price from getConsign.
     */
    private String respTO="";
    private String strTO="";
    /**
     * Fetches payment channels and saved bank cards, rebuilds both lists and opens the channel
     * popup; a response that does not parse is routed to this callback's own onFailure with code
     * -1.
     */
    public void getRecharge() {
        Api.getRecharge(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }

            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }
                respTO=result;

                Response<RechargeBean> res = JsonUtils.parseJson(result, new TypeToken<Response<RechargeBean>>() {
                }.getType());
                channels.clear();
                bankcards.clear();
                if (res!=null) {
                    // Each saved card is copied field by field into a new Bankcards entry; the
                    // list size later decides between the bank list and the add-card screen.
                    for(int i=0;i<res.data.getBankcards().size();i++){
                        String bank_card_no=res.data.getBankcards().get(i).getBank_card_no();
                        String bank_card_type=res.data.getBankcards().get(i).getBank_card_type();
                        String bank_code=res.data.getBankcards().get(i).getBank_code();
                        String bank_name=res.data.getBankcards().get(i).getBank_name();
                        String phone_num=res.data.getBankcards().get(i).getPhone_num();
                        String token_id=res.data.getBankcards().get(i).getToken_id();
                        Bankcards bankcards1 = new Bankcards(bank_card_no,bank_card_type,bank_code,bank_name,phone_num,token_id);
                        bankcards.add(bankcards1);
                    }
                    List<Limits> limits= new ArrayList<>();
                    // A balance entry with id 3 and no limits always goes first, so list position
                    // 0 is balance and matches the default payid of 3.
                    Channels channels0 = new Channels(3,"余额支付",limits);
                    channels.add(channels0);
                    // Server channels follow the balance entry, keeping their own id, name and
                    // limits; their id becomes payid when tapped.
                    for(int i=0;i<res.data.getChannels().size();i++){
                        int id = res.data.getChannels().get(i).getId();
                        String status = res.data.getChannels().get(i).getName();
                        Channels channels1 = new Channels(id,status,res.data.getChannels().get(i).getLimits());
                        channels.add(channels1);
                    }
                    showPopwindow();
                } else {
                    onFailure(-1,"",result);
                }
            }

            @Override
            public void onFailure(int code, String message, String originalRes) {

                if (isFinishing()) {
                    return;
                }
                T.showShortIfEmpty(message,"获取数据失败");
            }
        });
    }
    /**
     * Builds a full-width popup anchored to the bottom of the window that holds the confirm
     * button, lists the channels, and handles confirm, close and cancel.
     */
    private void showPopwindow() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popwindow_view,null);
        window = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);



        window.setFocusable(true);
        // ARGB black with alpha 0xB0, which is 176 out of 255, so the popup background is about 69
        // percent opaque.
        ColorDrawable dw = new ColorDrawable(0xB0000000);//设置透明度
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(getActivity().<View>findViewById(R.id.order_qd),
                Gravity.BOTTOM, 0, 0);
        ListView zf_main= (ListView) contentView.findViewById(R.id.lv_zf_main);
        // Tapping a channel stores its id in payid and highlights that row; for example tapping
        // position 0 sets payid to 3, the balance entry.
        if (!channels.isEmpty()) {
            channelsAdapter.setmList(channels);
            zf_main.setAdapter(channelsAdapter);
            channelsAdapter.setOnItemClickListener(new ChannelsAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    payid = channels.get(position).getId();
                    channelsAdapter.setmPosition(position);
                    channelsAdapter.notifyDataSetChanged();

                }
            });
        }

        Button order_w_qd = (Button) contentView.findViewById(R.id.details_w_qd);
        order_w_qd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup confirm checks the address again: payid 3 goes to the password check,
                // 5 to the bank card screens, and every other channel straight to okpay.
                if(dzid==0){
                    T.showShort("请添加地址");
                }else{
                    if(payid==3){
                        Api.mimaShifo(mContext, new Callback() {
                            @Override
                            public void onStart() {
                                if (isFinishing()) {
                                    return;
                                }

                            }

                            @Override
                            public void onSuccess(String result) {
                                if (isFinishing()) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject2=new JSONObject(result);
                                    openPayPasswordDialog();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailure(int code, String message,String originalRes) {

                                if(code==10706){
                                    try {
                                        JSONObject jsonObject3 = new JSONObject(originalRes);
                                        String data3 = jsonObject3.getString("data");
                                        JSONObject jsonObject5 = new JSONObject(data3);
                                        String message2 = jsonObject5.getString("mobile");
                                        Activities.startSingleWithTitleActivity(mContext,message2, SingeFragmentWithTitleActivity.TYPE_ZFMM);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }else{
                                    T.showShortIfEmpty(message, "获取数据失败");
                                }
                            }
                        });

                    }else if(payid==5){
                        // The bank card flow saves goods_id, dzid and the note in preferences
                        // under bank_ keys, then opens the bank list when cards exist and the
                        // add-card screen otherwise, passing the price text.
                        String ly = bz.getText().toString();
                        SPUtils.put("bank_goods_id",goods_id);
                        SPUtils.put("bank_dzid",dzid);
                        SPUtils.put("bank_ly",ly);

                        if(bankcards.size()>0){
                            Activities.startSingleWithTitleActivity(mContext,"OrderDefineFragment",strTO,respTO, SingeFragmentWithTitleActivity.TYPE_BANK_LIST);
                        }else{
                            Activities.startSingleWithTitleActivity(mContext,"OrderDefineFragment",strTO, SingeFragmentWithTitleActivity.TYPE_BANK_ADD);
                        }


                    }else{
                        okpay();
                    }

                }

            }
        });
        ImageButton closepop= (ImageButton) contentView.findViewById(R.id.closepop_w);
        closepop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        Button order_w_qx = (Button) contentView.findViewById(R.id.details_w_qx);
        order_w_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

    }

    /**
     * Submits the money order with goods_id, dzid, the note and payid; the response shape depends
     * on payid, so each channel parses its own bean.
     */
    private void okpay(){
        String message = bz.getText().toString();
        Api.getYiKouJiaPay(mContext, goods_id,dzid, message,payid, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }

            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }

                // payid 1 passes the Alipay order string to rechargeAli and keeps order_id so
                // payOk can open the result after a successful payment.
                if (payid == 1) {
                    Response<YkjZfbBean> res = JsonUtils.parseJson(result, new TypeToken<Response<YkjZfbBean>>() {
                    }.getType());
                    if (res!=null) {
                        rechargeAli(res.data.getAlipay());
                        order_id=res.data.getOrder_id();
                    } else {
                        onFailure(-1,"",result);
                    }
                } else if (payid == 2) {
                    // payid 2 copies the WeChat signing fields and order id into a new bean for
                    // rechargeWx.
                    Response<YkjWxBean> res = JsonUtils.parseJson(result, new TypeToken<Response<YkjWxBean>>() {
                    }.getType());
                    if (res!=null) {
                        String appid=res.data.getAppid();
                        String partnerid=res.data.getPartnerid();
                        String prepayid=res.data.getPrepayid();
                        String packagex=res.data.getPackagex();
                        String noncestr=res.data.getNoncestr();
                        String timestamp=res.data.getTimestamp();
                        String sign=res.data.getSign();
                        order_id=res.data.getOrder_id();
                        YkjWxBean ykjWxBean = new YkjWxBean(appid,partnerid,prepayid,packagex,noncestr,timestamp,sign,order_id);
                        rechargeWx(ykjWxBean);
                    } else {
                        onFailure(-1,"",result);
                    }
                }
                else if (payid == 3) {
                    // Balance payment closes the password sheet first, then goes straight to payOk
                    // because no external app is involved.
                    if(bottomSheetDialog.isShowing()){
                        bottomSheetDialog.dismiss();
                    }
                    Response<YkjYeBean> res = JsonUtils.parseJson(result, new TypeToken<Response<YkjYeBean>>() {
                    }.getType());
                    if (res!=null) {
                        order_id=res.data.getOrder_id();
                        payOk();
                    } else {
                        onFailure(-1,"",result);
                    }
                }else if (payid == 4){
                    // payid 4 reads data.return_url and hands it to KjtPayManager; its callbacks
                    // are empty, so no result screen is opened from here.
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        String data=jsonObject.getString("data");
                        JSONObject jsonObject1=new JSONObject(data);
                        String return_url=jsonObject1.getString("return_url");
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
            public void onFailure(int code, String message, String originalRes) {
                if (isFinishing()) {
                    return;
                }
                // A 10701 failure carries data.money; it is passed as text to the recharge screen,
                // for example 12.5 becomes "12.5", and the channel popup is closed.
                if(code==10701){

                    try {
                        JSONObject jsonObject3 = new JSONObject(originalRes);
                        String data3 = jsonObject3.getString("data");
                        JSONObject jsonObject5 = new JSONObject(data3);
                        Double yue=jsonObject5.getDouble("money");
                        String yue2=String.valueOf(yue);
                        Activities.startSingleWithTitleActivity(mContext,yue2, SingeFragmentWithTitleActivity.TYPE_RECHARGE);
                        window.dismiss();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }else{
                    // Other failures show the server message as a centered toast and close the
                    // password sheet when paying by balance.
                    Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
                    //可以控制toast显示的位置
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    if(payid==3&&bottomSheetDialog.isShowing()){
                        bottomSheetDialog.dismiss();
                    }
                    toast.show();
                }
            }
        });
    }
    /**
     * Places the points order with value, goods_id, dzid, the note and section_id, closing the
     * password sheet before the request goes out.
     */
    private void okduihuan() {
        final int section_id = (int) SPUtils.get("section_id", 0);
        String message = bz.getText().toString();
        if(bottomSheetDialog.isShowing()){
            bottomSheetDialog.dismiss();
        }
        Api.postIntegralOrder(mContext,value,goods_id,dzid, message,section_id, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }

            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                   String data=jsonObject.getString("data");
                    JSONObject object=new JSONObject(data);
                    int consign_id=object.getInt("consign_id");
                    int order_id=object.getInt("order_id");
                    int consign_sell_id=object.getInt("consign_sell_id");
                    // The first positive id decides the next screen: order_id first, then
                    // consign_id (sent with type 1), then consign_sell_id; for example order_id 0
                    // and consign_id 12 opens the order result for 12 with type 1.
                    if(order_id>0){
                        Activities.startSingleWithTitleActivity(mContext,order_id,value, SingeFragmentWithTitleActivity.TYPE_ORDER_CHENGONG);

                    }else if(consign_id>0){
                        Activities.startSingleWithTitleActivity(mContext,consign_id,1, SingeFragmentWithTitleActivity.TYPE_ORDER_CHENGONG);
                    }else if(consign_sell_id>0){
                        Activities.startSingleWithTitleActivity(mContext,consign_sell_id,value, SingeFragmentWithTitleActivity.TYPE_JMDetails);
                    }
                    // The host activity closes after any parsed response, even when all three ids
                    // are 0 and no screen was opened.
                    getActivity().finish();


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int code, String message, String originalRes) {
                if (isFinishing()) {
                    return;
                }
                // The password sheet is only closed here when payid is 3.
                if(payid==3&&bottomSheetDialog.isShowing()){
                    bottomSheetDialog.dismiss();
                }
                Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
                //可以控制toast显示的位置
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });
    }
    /**
     * Each call builds a new password sheet and replaces bottomSheetDialog, so the later dismiss
     * calls close the newest one; the view gets 3 and the current value type.
     */
    private void openPayPasswordDialog() {

        PayPasswordView payPasswordView = new PayPasswordView(mContext,3,value);
        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(payPasswordView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();

    }
    /**
     * Message code used to recognize Alipay results in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its
     * result map back through mHandler.
     */
    private void rechargeAli(String jsonStr){
        final String orderInfo = jsonStr;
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
     * Created without a Looper argument, the handler is bound to the thread that builds the
     * fragment, which is where the toasts and payOk run.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getMemo();
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" leads to payOk; the other listed codes only show a toast, and
                    // any unlisted status falls into the last toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        T.showShort("支付成功!");
                        payOk();
                    }  else if (TextUtils.equals(resultStatus, "8000")) {
                        T.showShort("支付结果未知!");
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        T.showShort("订单支付失败!");
                    }else if (TextUtils.equals(resultStatus, "5000")) {
                        T.showShort("重复请求!");
                    }else if (TextUtils.equals(resultStatus, "6001")) {
                        T.showShort("支付已取消!");
                    }else if (TextUtils.equals(resultStatus, "6002")) {
                        T.showShort("未知错误!");
                    }else {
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
     * Copies the server-signed fields into a PayReq, registers the app id with a new IWXAPI and
     * sends the request; the outcome is handled in onEvent when a HnWeiXinPayEvent is posted.
     */
    private void rechargeWx(YkjWxBean ykjWxBean){

        String appId=ykjWxBean.getAppid();
        String nonceStr=ykjWxBean.getNoncestr();
        String packageValue=ykjWxBean.getPackagex();
        String partnerId=ykjWxBean.getPartnerid();
        String prepayId=ykjWxBean.getPrepayid();
        String timeStamp=ykjWxBean.getTimestamp();
        String sign=ykjWxBean.getSign();

    PayReq request = new PayReq();
        request.appId = appId;
        request.nonceStr= nonceStr;
        request.packageValue = packageValue;
        request.partnerId = partnerId;
        request.prepayId= prepayId;
        request.timeStamp= timeStamp;
        request.sign= sign;
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId);
        api.registerApp(appId);
        api.sendReq(request);


}
    /**
     * Runs on the main thread; only a true result leads to payOk, and a false result is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HnWeiXinPayEvent event) {
        if (event.result) {
            T.showShort("支付成功");
            if (isFinishing()) {
                return;
            }
            payOk();
        }

    }
    /**
     * Opens the order result screen with order_id and value, then closes the host activity so the
     * user cannot return to this confirmed order.
     */
    private void payOk(){
        Activities.startSingleWithTitleActivity(mContext,order_id,value, SingeFragmentWithTitleActivity.TYPE_ORDER_CHENGONG);
        getActivity().finish();
    }
}

/*
 * Shows a chosen bank card and the amount due, then runs a two-step card payment. The first step
 * asks the server to text a verification code to the card's phone, and its reply gives pay_token
 * and token_id_true. The second step, getConfirmBankPay, sends those two values with the typed
 * code. comefrom selects the first-step request: recharge, order payment from the order list or
 * the order detail, or a fixed-price purchase. For the last two, a non-empty token_id selects the
 * variant that sends only the saved token instead of the full card details. Order, goods and dzid
 * values are read from SPUtils. Every callback returns early once isFinishing() is true.
 */
package com.pellanex.paimai.view.fragment.bank;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.CountDownTimerUtils;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.LkAlertDIalog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用getBankPay作为充值请求
 * 使用postPay作为订单支付请求
 */
public class BankFragment extends BaseFragment implements View.OnClickListener{

    private ImageView img_bank;
    private TextView tv_bank_name,tv_bank_no,tv_recharge_jine,tv_bank_tip,tv_bank_yanzm,tv_bank_querenfukuan;
    private EditText et_bank_yzm;
    /**
     * Filled only from the fragment arguments in initData. money and bank_card_no may then be
     * rewritten before any request uses them.
     */
    private String money,comefrom,
            bank,
            banktype,
            abbreviation,
            bank_card_no,
            phone_num,
            cvv2,
            valid_date,
            token_id;
    /**
     * Stay null until a first-step request succeeds and its reply parses. Each later success
     * overwrites them, and getConfirmBankPay sends whatever they hold at tap time.
     */
    private String pay_token,token_id_true;
    /**
     * Holds the order id that is read from SPUtils key "bank_order_id" just before each order
     * request. It is -1 until then.
     */
    private int bankPayaa = -1;
    private int goods_id = -1;
    private int dzid = -1;
    private String ly = "";

    /**
     * Stores each argument under a key of the same name for initData to read back. comefrom,
     * token_id, abbreviation, money and phone_num must not be null, because initData and
     * initViewMain call methods on them. Pass "" as token_id for a card without a saved token.
     */
    public static BankFragment newInstance(String money, String comefrom,String bank,
                                           String banktype,
                                           String abbreviation,
                                           String bank_card_no,
                                           String phone_num,
                                           String cvv2,
                                           String valid_date,
                                           String token_id) {
        Bundle args = new Bundle();
        BankFragment f = new BankFragment();
        args.putString("money", money);
        args.putString("comefrom", comefrom);
        args.putString("bank", bank);
        args.putString("banktype", banktype);
        args.putString("abbreviation", abbreviation);
        args.putString("bank_card_no", bank_card_no);
        args.putString("phone_num", phone_num);
        args.putString("cvv2", cvv2);
        args.putString("valid_date", valid_date);
        args.putString("token_id", token_id);
        f.setArguments(args);
        return f;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Only the resend-code and confirm views get this fragment as click listener. The other
        // views are filled by initViewMain.
        View view = inflater.inflate(R.layout.fragment_bank, container, false);
        img_bank = (ImageView)view.findViewById(R.id.img_bank);
        tv_bank_name = (TextView)view.findViewById(R.id.tv_bank_name);
        tv_bank_no = (TextView)view.findViewById(R.id.tv_bank_no);
        tv_recharge_jine = (TextView)view.findViewById(R.id.tv_recharge_jine);
        tv_bank_tip = (TextView)view.findViewById(R.id.tv_bank_tip);
        et_bank_yzm = (EditText)view.findViewById(R.id.et_bank_yzm);
        tv_bank_yanzm = (TextView)view.findViewById(R.id.tv_bank_yanzm);
        tv_bank_yanzm.setOnClickListener(this);
        tv_bank_querenfukuan = (TextView)view.findViewById(R.id.tv_bank_querenfukuan);
        tv_bank_querenfukuan.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {
        if (getArguments() != null){
            money = getArguments().getString("money");
            comefrom = getArguments().getString("comefrom");
            bank = getArguments().getString("bank");
            banktype = getArguments().getString("banktype");
            abbreviation = getArguments().getString("abbreviation");
            bank_card_no = getArguments().getString("bank_card_no");
            phone_num = getArguments().getString("phone_num");
            cvv2 = getArguments().getString("cvv2");
            valid_date = getArguments().getString("valid_date");
            token_id = getArguments().getString("token_id");
            // A saved token stands in for the card number. The number is blanked, so the screen
            // shows no number and the full-detail requests send "".
            if (!token_id.equals("")){
                bank_card_no = "";
            }
        }
        // Must run before getBankPay, because it strips a leading "￥" from money, and the recharge
        // request sends that stripped value.
        initViewMain();
        // Opening the screen sends the first request at once, so a code is texted without a tap.
        // An unmatched comefrom sends nothing. onClick repeats this same dispatch, so the two must
        // change together.
        if (comefrom.equals("RechargeFragment")) {
            //充值
            getBankPay();
        } else if (comefrom.equals("OrderTabFragment")) {
            //订单支付
            if (!token_id.equals("")) {
                postPayToken();
            }else {
                postPay();
            }
        }else if (comefrom.equals("OrderDetailFragment")) {
            //订单详情支付
            if (!token_id.equals("")) {
                postPayToken();
            }else {
                postPay();
            }
        }else if (comefrom.equals("OrderDefineFragment")){
            //一口价支付
            if (!token_id.equals("")) {
                getYiKouJiaPayToken();
            }else {
                getYiKouJiaPay();
            }
        }
    }

    /**
     * 获取一口价支付验证码接口
     */
    public void getYiKouJiaPay(){
        // SPUtils.get returns its default when the key is absent, here 0. The cast assumes an
        // Integer is stored. ly goes through String.valueOf, so any stored type becomes text.
        goods_id = (Integer) SPUtils.get("bank_goods_id",0);
        dzid = (Integer) SPUtils.get("bank_dzid",0);
        ly = String.valueOf(SPUtils.get("bank_ly",""));
        // Sends the full card details, the literal 5 as in every first-step request, and token_id.
        Api.getYiKouJiaPay(mContext,goods_id,dzid,ly,5,bank_card_no,phone_num,bank,abbreviation,banktype,cvv2,valid_date,token_id,new Callback() {
                    @Override
                    public void onStart() {
                        if (isFinishing())
                            return;
                    }
                    @Override
                    public void onSuccess(String res) {
                            if (isFinishing())
                            return;
                            // Runs a 60 000 ms countdown in 1 000 ms ticks on the resend view. It
                            // starts before parsing, so it runs even when the reply cannot be
                            // parsed.
                            new CountDownTimerUtils(tv_bank_yanzm, BankFragment.this, 60000, 1000).start();
                            try {
                            // getString("data") yields the text of that field, whether it is a
                            // nested object or a JSON string. The text is parsed a second time to
                            // read the two tokens.
                            JSONObject object = new JSONObject(res);
                            String str = object.getString("data");
                            JSONObject jsonObject = new JSONObject(str);
                            pay_token = jsonObject.getString("pay_token");
                            token_id_true = jsonObject.getString("token_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int errCode, String errMsg, String failMsg) {
                        if (isFinishing())
                            return;
                        // Passes the server message and a fallback text to T.showShortIfEmpty. The
                        // tokens are left unchanged.
                        T.showShortIfEmpty(errMsg, "获取数据失败");
                    }
                });
    }

    /**
     * 使用token_id获取一口价支付验证码接口
     */
    public void getYiKouJiaPayToken(){
        goods_id = (Integer) SPUtils.get("bank_goods_id",0);
        dzid = (Integer) SPUtils.get("bank_dzid",0);
        ly = String.valueOf(SPUtils.get("bank_ly",""));
        Api.getYiKouJiaPay(mContext,goods_id,dzid,ly,token_id,5,new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())
                    return;
            }
            @Override
            public void onSuccess(String res) {
                if (isFinishing())
                    return;
                new CountDownTimerUtils(tv_bank_yanzm, BankFragment.this, 60000, 1000).start();
                try {
                    JSONObject object = new JSONObject(res);
                    String str = object.getString("data");
                    JSONObject jsonObject = new JSONObject(str);
                    pay_token = jsonObject.getString("pay_token");
                    token_id_true = jsonObject.getString("token_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errCode, String errMsg, String failMsg) {
                if (isFinishing())
                    return;
                T.showShortIfEmpty(errMsg, "获取数据失败");
            }
        });
    }

    /**
     * 初始化支付请求
     */
    private void postPay() {
        // The order id is re-read on every call, so resending the code uses the current stored
        // value.
        bankPayaa = (Integer) SPUtils.get("bank_order_id",0);
        Api.postOrderDetail(mContext,bankPayaa,5,bank_card_no,phone_num,bank,abbreviation,banktype,cvv2,valid_date,token_id, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())
                    return;
            }
            @Override
            public void onSuccess(String res) {
                if (isFinishing())
                    return;
                new CountDownTimerUtils(tv_bank_yanzm, BankFragment.this, 60000, 1000).start();
                try {
                    JSONObject object = new JSONObject(res);
                    String str = object.getString("data");
                    JSONObject jsonObject = new JSONObject(str);
                    pay_token  = jsonObject.getString("pay_token");
                    token_id_true = jsonObject.getString("token_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errCode, String errMsg, String failMsg) {
                if (isFinishing())
                    return;
                T.showShortIfEmpty(errMsg, "获取数据失败");
            }
        });
    }

    /**
     * Token variant of postPay. It sends the order id, 5 and token_id, and its reply is handled
     * the same way.
     */
    private void postPayToken() {
        bankPayaa = (Integer) SPUtils.get("bank_order_id",0);
        Api.postOrderDetail(mContext,bankPayaa,5,token_id, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())
                    return;
            }
            @Override
            public void onSuccess(String res) {
                if (isFinishing())
                    return;
                new CountDownTimerUtils(tv_bank_yanzm, BankFragment.this, 60000, 1000).start();
                try {
                    JSONObject object = new JSONObject(res);
                    String str = object.getString("data");
                    JSONObject jsonObject = new JSONObject(str);
                    pay_token  = jsonObject.getString("pay_token");
                    token_id_true = jsonObject.getString("token_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errCode, String errMsg, String failMsg) {
                if (isFinishing())
                    return;
                T.showShortIfEmpty(errMsg, "获取数据失败");
            }
        });
    }

    /**
     * 初始化UI操作
     */
    public void initViewMain() {
        // Concatenates with no separator. For example, a bank "X银行" with type "储蓄卡" shows as
        // "X银行储蓄卡".
        tv_bank_name.setText(bank+banktype);
        tv_bank_no.setText(bank_card_no);
        // Maps the bank code to a logo. Any code not listed, including "", falls back to yinlian.
        // A null abbreviation would throw, because switch on a String calls hashCode.
        switch (abbreviation) {
            case "BOC":
                img_bank.setBackgroundResource(R.mipmap.boc);
                break;
            case "BOS":
                img_bank.setBackgroundResource(R.mipmap.bos);
                break;
            case "CCB":
                img_bank.setBackgroundResource(R.mipmap.ccb);
                break;
            case "CEB":
                img_bank.setBackgroundResource(R.mipmap.ceb);
                break;
            case "CIB":
                img_bank.setBackgroundResource(R.mipmap.cib);
                break;
            case "GDB":
                img_bank.setBackgroundResource(R.mipmap.gdb);
                break;
            case "CMBC":
                img_bank.setBackgroundResource(R.mipmap.cmbc);
                break;
            case "COMM":
                img_bank.setBackgroundResource(R.mipmap.coom);
                break;
            case "HCCB":
                img_bank.setBackgroundResource(R.mipmap.hccb);
                break;
            case "ICBC":
                img_bank.setBackgroundResource(R.mipmap.icbc);
                break;
            case "NBCB":
                img_bank.setBackgroundResource(R.mipmap.nbcb);
                break;
            case "PSBC":
                img_bank.setBackgroundResource(R.mipmap.psbc);
                break;
            case "SPDB":
                img_bank.setBackgroundResource(R.mipmap.spdb);
                break;
            case "CITIC":
                img_bank.setBackgroundResource(R.mipmap.citic);
                break;
             default:
                 img_bank.setBackgroundResource(R.mipmap.yinlian);
                 break;
        }
        // The field itself is changed. For example, "￥100.00" becomes "100.00", and an empty
        // string is left unchanged.
        if (!money.isEmpty() && money.startsWith("￥")){
            money = money.substring(1);
        }
        tv_recharge_jine.setText(money);
        // Only the last four digits of phone_num go into the message.
        tv_bank_tip.setText("已向您的预留手机(尾号"+phone_num.substring(Math.max(0, phone_num.length() - 4))+")发送了一条验证码短信");
    }
    /**
     * 请求银行卡接口
     */
    public void getBankPay(){
        // The recharge request sends money and the code "5" as strings, unlike the int 5 in the
        // order requests.
        Api.getBankPay(mContext, money, "5", bank_card_no, phone_num, bank, abbreviation, banktype, cvv2, valid_date, token_id,new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())
                    return;
            }
            @Override
            public void onSuccess(String res) {
                    if (isFinishing())
                        return;
                    new CountDownTimerUtils(tv_bank_yanzm, BankFragment.this, 60000, 1000).start();
                    try {
                        JSONObject object = new JSONObject(res);
                        String str = object.getString("data");
                        JSONObject jsonObject = new JSONObject(str);
                        pay_token = jsonObject.getString("pay_token");
                        token_id_true = jsonObject.getString("token_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
            @Override
            public void onFailure(int errCode, String errMsg, String failMsg) {
                if (isFinishing())
                    return;
                T.showShortIfEmpty(errMsg,"获取数据失败");
            }
        });
    }
    /**
     * 真正请求支付接口
     */
    public void getConfirmBankPay(){
        // Sends the tokens from the last successful first-step reply and the trimmed code. Tapping
        // confirm before any such reply sends null tokens.
        Api.getConfirmBankPay(mContext, pay_token, token_id_true, et_bank_yzm.getText().toString().trim(), new Callback() {
            @Override
            public void onStart() {
                    if (isFinishing())
                        return;
                    // Greys out and disables the confirm view while the request is pending, to
                    // block repeated taps. Both onSuccess and onFailure restore it.
                    tv_bank_querenfukuan.setBackgroundColor(Color.parseColor("#cccccc"));
                    tv_bank_querenfukuan.setTextColor(Color.parseColor("#666666"));
                    tv_bank_querenfukuan.setClickable(false);
            }
            @Override
            public void onSuccess(String res) {
                if (isFinishing())
                    return;
                tv_bank_querenfukuan.setBackgroundResource(R.drawable.shape_btn_d4);
                tv_bank_querenfukuan.setTextColor(Color.parseColor("#ffffff"));
                tv_bank_querenfukuan.setClickable(true);
                try {
                    JSONObject object = new JSONObject(res);
                    // The server's "msg" text is shown twice: as a toast and as the dialog body.
                    String str = object.getString("msg");
                    T.showShortIfEmpty(str,"获取数据失败");
                    // The dialog cannot be dismissed by back or outside taps. "返回" dismisses it
                    // and finishes the host activity, while "知道了" only dismisses it and keeps this
                    // screen.
                    final LkAlertDIalog dIalog = new LkAlertDIalog(mContext);
                    dIalog.setCancelable(false);
                    dIalog.setContentText(str, Gravity.CENTER)
                            .setTitleText("充值成功")
                            .showConfirm(true)
                            .showCancel(true)
                            .setCancelText("知道了")
                            .setConfirmText("返回")
                            .setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                                @Override
                                public void confirm() {
                                    dIalog.dismiss();
                                    getActivity().finish();
                                }
                            }).setCancelListener(new LkAlertDIalog.CancelListener() {
                        @Override
                        public void cancel() {
                            dIalog.dismiss();
                        }
                    }).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errCode, String errMsg, String failMsg) {
                if (isFinishing())
                    return;
                // Restores the same style and clickability as onSuccess, so the user can retry
                // with the same tokens.
                tv_bank_querenfukuan.setBackgroundResource(R.drawable.shape_btn_d4);
                tv_bank_querenfukuan.setTextColor(Color.parseColor("#ffffff"));
                tv_bank_querenfukuan.setClickable(true);
                T.showShortIfEmpty(errMsg,"获取数据失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Resending repeats initData's dispatch. Each success restarts the countdown and replaces
        // both tokens, so confirm always uses the newest pair.
        switch (v.getId()){
            case R.id.tv_bank_yanzm:
                //重新获取验证码
                if (comefrom.equals("RechargeFragment")) {
                    //充值
                    getBankPay();
                } else if (comefrom.equals("OrderTabFragment")) {
                    //订单支付
                    if (!token_id.equals("")) {
                        postPayToken();
                    } else {
                        postPay();
                    }
                }else if (comefrom.equals("OrderDetailFragment")) {
                    //订单详情支付
                    if (!token_id.equals("")) {
                        postPayToken();
                    }else {
                        postPay();
                    }
                }else if (comefrom.equals("OrderDefineFragment")){
                    //一口价支付
                    if (!token_id.equals("")) {
                        getYiKouJiaPayToken();
                    }else {
                        getYiKouJiaPay();
                    }
                }
                break;
            case R.id.tv_bank_querenfukuan:
                getConfirmBankPay();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

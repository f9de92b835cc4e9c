/*
 * Collects bank card details for a payment and forwards them to another screen. newInstance stores
 * comefrom and payAdd, and initData reads them back. While the card number is typed, a space is
 * added after each group of four digits. 100 ms after the last change, delayRunnable either looks
 * up the bank through getBankInfo or clears the bank state and hides the extra rows. A successful
 * lookup shows one or both rows and records bank, abbreviation and banktype. Tapping
 * tv_bank_chongzhi once bank is set starts SingeFragmentWithTitleActivity with TYPE_BANK and the
 * entered fields, then finishes the current activity.
 */
package com.pellanex.paimai.view.fragment.bank;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.BankInfoBean;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.FrescoImageView;

public class BankAddFragment extends BaseFragment implements View.OnClickListener {


    private FrescoImageView bank_head;
    private TextView tv_bank_name;
    private EditText et_bankadd_name;
    private EditText et_bankadd_yxq;
    private EditText et_bankadd_card;
    private EditText et_bankadd_phone;
    private EditText et_bankadd_aqm;

    private String comefrom;
    private String payAdd;

    /**
     * comefrom names the screen that asked for the payment; payAdd is the amount to pay.
     */
    public static BankAddFragment newInstance(String comefrom,String payAdd){

        // The keys "comefrom" and "payAdd" must match the ones initData reads back.
        Bundle args = new Bundle();
        BankAddFragment bankAddFragment = new BankAddFragment();
        args.putString("comefrom",comefrom);
        args.putString("payAdd",payAdd);
        bankAddFragment.setArguments(args);
        return  bankAddFragment;
    }


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bankadd,container, false);
        ll_card_item = (LinearLayout) view.findViewById(R.id.ll_card_item);
        // Both detail rows start hidden. Only a successful bank lookup shows them, and
        // delayRunnable hides them again when the number becomes too short.
        ll_card_item.setVisibility(View.GONE);
        ll_xyk_item = (LinearLayout) view.findViewById(R.id.ll_xyk_item);
        ll_xyk_item.setVisibility(View.GONE);
        et_bankadd_name = (EditText) view.findViewById(R.id.et_bankadd_name);
        et_bankadd_aqm = (EditText) view.findViewById(R.id.et_bankadd_aqm);
        et_bankadd_aqm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
               // Keeps only the trimmed text. onClick reads the field itself, so clearing aqm in
               // delayRunnable does not clear what the user typed.
               aqm= s.toString().trim();

            }
        });
        et_bankadd_yxq = (EditText) view.findViewById(R.id.et_bankadd_yxq);
        et_bankadd_yxq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is 0 when the change only removed characters, so deleting never inserts a
                // separator.
                if (count==0)
                    return;
                // length is the new text length plus one. For example, after typing "12", length
                // is 3, which passes both tests, so the text becomes "12/" and the cursor moves to
                // position 3. Since count > 0 means length is at least 2, 3 is the only length
                // that passes.
                int length = s.length()+1;
                if (length%3==0&&length<4){
                    // setText runs this watcher again. That nested call sees "12/", giving length
                    // 4, which fails the test, so no second slash is added.
                    et_bankadd_yxq.setText(s+"/");
                    et_bankadd_yxq.setSelection(length);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                yxq = s.toString().trim();
            }
        });
        et_bankadd_card = (EditText) view.findViewById(R.id.et_bankadd_card);
        et_bankadd_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count==0)
                    return;
                int length = s.length()+1;
                // A space is appended when the text has 4, 9 or 14 characters, giving 5, 10 or 15
                // here. For example, "1234" becomes "1234 " with the cursor at 5. At 19 characters
                // the length is 20, which fails the < 20 bound, so at most three spaces are added
                // automatically.
                if (length%5==0&&length<20){
                    et_bankadd_card.setText(s+" ");
                    et_bankadd_card.setSelection(length);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change cancels any pending run and posts a new one. The check therefore
                // runs once, 100 ms after typing pauses.
                if (delayRunnable != null) {
                    handler.removeCallbacks(delayRunnable);
                }
                // editString keeps the spaces, and delayRunnable counts them. With the three
                // inserted spaces, 15 digits give 18 characters and no lookup; the 16th digit
                // gives 19 and triggers one.
                editString = s.toString().trim();
                //延迟100毫秒
                handler.postDelayed(delayRunnable, 100);

            }
        });
        et_bankadd_phone = (EditText) view.findViewById(R.id.et_bankadd_phone);
        bank_head = (FrescoImageView) view.findViewById(R.id.bank_head);
        tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
        tv_bank_chongzhi = (TextView) view.findViewById(R.id.tv_bank_chongzhi);
        tv_bank_chongzhi.setOnClickListener(this);

        return view;
    }

    private String editString = "";
    private String editString1 = "";
    private LinearLayout ll_card_item;
    private LinearLayout ll_xyk_item;
    private boolean isGetBankInfo = false;
    private boolean isADDD = false;
    private String yxq = "";
    private String aqm = "";
    private String bank;
    private String abbreviation;
    private String banktype;
    private TextView tv_bank_chongzhi;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment. The delayed checks run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * 卡号输入结束100毫秒后执行，卡号足够长时查询一次银行信息
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            if (editString.length()>18){
                // The lookup runs once while the number stays long. Shortening the number resets
                // the flag and forgets the bank, so a later lookup can follow.
                if (!isGetBankInfo){
                    getBankInfo();
                    isGetBankInfo=true;
                }
            } else {
                isGetBankInfo = false;
                aqm = "";
                yxq = "";
                bank = null;
                ll_card_item.setVisibility(View.GONE);
                ll_xyk_item.setVisibility(View.GONE);

            }
        }
    };

    public void getBankInfo(){

        // The spaces added by the card watcher are removed before the number is sent.
        String bankcard = editString.replaceAll(" ", "");
        Api.getBankInfo(mContext, bankcard, new Callback() {
            @Override
            public void onStart() {
                if(isFinishing()){
                    return;
                }
            }

            @Override
            public void onSuccess(String reponse) {
                if(isFinishing()){
                    return;
                }
                Response<BankInfoBean> lists = JsonUtils.parseJson(reponse,new TypeToken<Response<BankInfoBean>>(){}.getType());

                // If the type equals the literal "贷记卡", both rows are shown; any other type shows
                // only ll_card_item. A lookup never hides a row. Only delayRunnable hides rows,
                // once the number gets short.
                if (lists.data.getType().equals("贷记卡")) {
                    ll_card_item.setVisibility(View.VISIBLE);
                    ll_xyk_item.setVisibility(View.VISIBLE);
                } else {
                    ll_card_item.setVisibility(View.VISIBLE);
                }
                bank_head.loadView(lists.data.getLogo(),R.drawable.shape_white);
                tv_bank_name.setText(lists.data.getBank());
                // bank, abbreviation and banktype stay null until this succeeds. onClick goes on
                // only once bank is set; getBankPay passes them on as they are.
                bank = lists.data.getBank();
                abbreviation =lists.data.getAbbreviation();
                banktype = lists.data.getType();

            }

            @Override
            public void onFailure(int errCode,String errMessage,String reponse) {
                if(isFinishing()){
                    return;
                }
                T.showShortIfEmpty(errMessage,"获取数据失败");
            }
        }) ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_bank_chongzhi:
                // Until a lookup has succeeded the tap does nothing, and no message is shown.
                if (bank == null) break;
                // Fields are read at tap time, with all spaces removed from the card number. An
                // empty string fills the slot after YXQ. The hosting activity is then finished, so
                // this screen is not left on the back stack.
                String BANKCARD = et_bankadd_card.getText().toString().trim().replaceAll(" ", "");
                String PHONE = et_bankadd_phone.getText().toString().trim();
                String AQM = et_bankadd_aqm.getText().toString().trim();
                String YXQ = et_bankadd_yxq.getText().toString().trim();
                Activities.startSingleWithTitleActivity(mContext,payAdd,comefrom,bank,banktype,abbreviation,BANKCARD,PHONE,AQM,YXQ,"",SingeFragmentWithTitleActivity.TYPE_BANK);

                getActivity().finish();
                break;
        }
    }

    /**
     * Sends payAdd, the fixed string "5", the given card details and the stored bank fields to
     * Api.getBankPay. On success it rebuilds the card details from the views' current text, not
     * from its parameters, and opens the same screen as onClick.
     */
    public void getBankPay(String BANKCARD,String PHONE,String AQM,String YXQ){

        Api.getBankPay(mContext,payAdd,"5",BANKCARD,PHONE,bank,abbreviation,banktype,AQM,YXQ,"", new Callback() {
            @Override
            public void onStart() {
                if(isFinishing()){
                    return;
                }
            }

            @Override
            public void onSuccess(String reponse) {
                if(isFinishing()){
                    return;
                }
                String BANKCARD= et_bankadd_card.getText().toString().trim().replaceAll(" ", "");
                String PHONE= et_bankadd_phone.getText().toString().trim();
                String AQM= et_bankadd_aqm.getText().toString().trim();
                String YXQ= et_bankadd_yxq.getText().toString().trim();

                Activities.startSingleWithTitleActivity(mContext,payAdd,comefrom,bank,banktype,abbreviation,BANKCARD,PHONE,AQM,YXQ,"",SingeFragmentWithTitleActivity.TYPE_BANK);

                getActivity().finish();


            }

            @Override
            public void onFailure(int errCode,String errMessage,String reponse) {
                if(isFinishing()){
                    return;
                }
                T.showShortIfEmpty(errMessage,"获取数据失败");
            }
        }) ;
    }

    @Override
    protected void initData() {
        // Without arguments, comefrom and payAdd stay null and are passed on as null when a tap
        // starts the next activity.
        if (getArguments()!=null){
            Bundle args = getArguments();
            comefrom = args.getString("comefrom");
            payAdd = args.getString("payAdd");
        }

    }

}

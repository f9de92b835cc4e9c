/*
 * Withdrawal screen: it shows the balance and bound card passed in newInstance, previews the
 * amount received after the fee while the user types, and submits the withdrawal. Each text change
 * cancels the pending preview and posts a new one 100 ms later, so showRate runs once typing
 * pauses. The withdraw button first calls Api.mimaShifo; on success it opens a PayPasswordView
 * bottom sheet, and a local broadcast whose dizhi_sx extra is 7 then calls initNet, which sends
 * the amount and swaps to the success panel. The receiver is registered in onActivityCreated and
 * unregistered in onDestroy.
 */
package com.pellanex.paimai.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.PayPasswordView;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class TixianFragment extends BaseFragment implements View.OnClickListener {

    private String account = "";
    private String bankName = "";
    private String bankNum = "";
    /**
     * Fee rate as a decimal string. showRate computes 1 − rate with BigDecimal, so the rate must
     * parse as a number once an amount of 100 or more is typed.
     */
    private String rate = "";
    /**
     * Latest text of the amount field, saved by afterTextChanged and read by showRate when the
     * delayed task runs.
     */
    private String editString = "";
    private String tixianTip = "";

    private Button btn_back, btn_tixian;
    private TextView tv_bankName, tv_bankNum, tv_dqktje, tv_tx_suc_money, tv_tx_suc_bankname, tv_qbtx;
    private EditText tv_tx_money;
    private LinearLayout ll_tx_suc, ll_tixian_ing;
    private TextView tv_tip, tv_rate;
    /**
     * Pay-password sheet made by openPayPasswordDialog. initNet's success dismisses this instance,
     * so the sheet must have been opened before a withdrawal completes.
     */
    BottomSheetDialog bottomSheetDialog;

    LocalBroadcastManager broadcastManager;
    IntentFilter intentFilter;
    BroadcastReceiver mItemViewListClickReceiver;
    /**
     * True only between registering and unregistering the receiver, so onDestroy never unregisters
     * one that onActivityCreated did not register.
     */
    private boolean isBindService = false;

    public static TixianFragment newInstance(String account, String bankName, String bankNum, String rate, String tixianTip) {
        TixianFragment fragment = new TixianFragment();
        Bundle args = new Bundle();
        args.putString("account", account);
        args.putString("bankName", bankName);
        args.putString("bankNum", bankNum);
        args.putString("rate", rate);
        args.putString("tixianTip", tixianTip);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tixian, container, false);
        tv_rate = view.findViewById(R.id.tv_rate);
        // The preview and the success panel start hidden, and ll_tixian_ing holds the form until a
        // withdrawal succeeds.
        tv_rate.setVisibility(View.GONE);
        ll_tx_suc = view.findViewById(R.id.ll_tx_suc);
        ll_tx_suc.setVisibility(View.GONE);
        ll_tixian_ing = view.findViewById(R.id.ll_tixian_ing);
        ll_tixian_ing.setVisibility(View.VISIBLE);
        tv_bankName = view.findViewById(R.id.tv_bankName);
        tv_bankName.setOnClickListener(this);
        tv_bankNum = view.findViewById(R.id.tv_bankNum);
        tv_tx_money = view.findViewById(R.id.tv_tx_money);
        tv_tx_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removing the pending task before reposting it makes rapid edits collapse into a
                // single showRate call, 100 ms after the last edit.
                if (delayRunnable != null) {
                    //将线程removeCallbacks掉了
                    handler.removeCallbacks(delayRunnable);
                }
                editString = editable.toString();
                handler.postDelayed(delayRunnable, 100);
            }
        });
        tv_tip = view.findViewById(R.id.tv_tip);
        btn_tixian = view.findViewById(R.id.btn_tixian);
        btn_back = view.findViewById(R.id.btn_back);
        btn_tixian.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tv_dqktje = view.findViewById(R.id.tv_dqktje);
        tv_tx_suc_money = view.findViewById(R.id.tv_tx_suc_money);
        tv_tx_suc_bankname = view.findViewById(R.id.tv_tx_suc_bankname);
        tv_qbtx = view.findViewById(R.id.tv_qbtx);
        tv_qbtx.setOnClickListener(this);
        return view;
    }

    private Handler handler = new Handler();
    /**
     * Kept as one field so the same instance can be both posted to and removed from handler.
     */
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            showRate();
        }
    };

    public void showRate() {
        // An empty field, or one that is no number yet such as a lone ".", hides the preview.
        if (editString.equals("")) {
            tv_rate.setVisibility(View.GONE);
            return;
        }
        double inputValue;
        try {
            inputValue = Double.parseDouble(editString);
        } catch (NumberFormatException e) {
            tv_rate.setVisibility(View.GONE);
            return;
        }
        // Below 100 no preview is shown. The received amount is input × (1 − rate), worked out in
        // decimal, truncated to 2 decimals and printed without trailing zeros. For example, 123.45
        // with rate "0.006" gives 122.7093, then 122.70, shown as "122.7".
        if (inputValue >= 100) {
            tv_rate.setVisibility(View.VISIBLE);
            BigDecimal v = BigDecimal.ONE.subtract(new BigDecimal(rate));
            // BigDecimal.valueOf goes through the double's shortest decimal text, so 123.45 is
            // multiplied as 123.45 and not as its binary expansion.
            BigDecimal bd = BigDecimal.valueOf(inputValue).multiply(v);
            BigDecimal bd1 = bd.setScale(2, BigDecimal.ROUND_DOWN);
            String sg = "###.##";
            DecimalFormat df = new DecimalFormat(sg);
            String s = df.format(bd1);
            tv_rate.setText("实际到账金额：" + s);
        } else {
            tv_rate.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            account = bundle.getString("account", "");
            bankName = bundle.getString("bankName", "");
            bankNum = bundle.getString("bankNum", "");
            rate = bundle.getString("rate", "");
            tixianTip = bundle.getString("tixianTip", "");

            // An empty bankName means no card is bound, so the label asks for one to be bound and
            // the number is cleared; tapping the label opens the bank card screen in both cases.
            if (bankName.equals("")) {
                tv_bankName.setText("请绑定银行卡");
                tv_bankNum.setText("");
            } else {
                tv_bankName.setText(bankName + "");
                tv_bankNum.setText(bankNum + "");
            }
            tv_tip.setText(tixianTip);
            tv_dqktje.setText("当前可提现金额" + account + "元，");
        }
        // onActivityCreated adds the action to this filter and registers the receiver with this
        // manager, so both must exist before it runs.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tixian:
                payPassword();
                break;
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.tv_bankName:
                Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_USER_BANKCARD);
                break;
            case R.id.tv_qbtx:
                // Setting the full balance fires the TextWatcher, so the fee preview updates as if
                // the amount had been typed.
                tv_tx_money.setText(account);
                break;
        }
    }

    private void openPayPasswordDialog() {
        // The 7 passed here is the same value the receiver compares dizhi_sx against before
        // calling initNet.
        PayPasswordView payPasswordView = new PayPasswordView(mContext, 7);
        bottomSheetDialog = new BottomSheetDialog(mContext);
        bottomSheetDialog.setContentView(payPasswordView);
        bottomSheetDialog.setCanceledOnTouchOutside(true);//点击区域外，弹窗消失
        bottomSheetDialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        intentFilter.addAction("android.intent.action.CART_BROADCAST");
        mItemViewListClickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int dizhi_sx = intent.getIntExtra("dizhi_sx", 0);
                // Any other dizhi_sx value, or no extra at all (read as 0), is ignored.
                if (dizhi_sx == 7) initNet();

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

    private void payPassword() {

        Api.mimaShifo(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;

            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The result is parsed only to check that it is JSON; text that does not parse
                    // throws before the dialog opens.
                    openPayPasswordDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int state, String msg, String result) {
                // For state 10706, the body's data.mobile is handed to the TYPE_ZFMM screen. If
                // data or mobile is missing, the exception is caught and nothing opens.
                if (state == 10706) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String dataOj = jsonObject.getString("data");
                        JSONObject Obj = new JSONObject(dataOj);
                        String mobile = Obj.getString("mobile");
                        Activities.startSingleWithTitleActivity(mContext,mobile, SingeFragmentWithTitleActivity.TYPE_ZFMM);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    T.showShortIfEmpty(msg, "获取数据失败");
                }
            }
        });
    }

    private void initNet() {
        // The amount is taken from the field at the moment the broadcast arrives, trimmed of
        // surrounding spaces.
        String e = tv_tx_money.getText().toString().trim();
        Api.tixian(mContext, e, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
                showProgressDialog(true, "提现中");
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                // Closes the pay-password sheet and the progress dialog before showing the success
                // panel. The amount shown there is read from the field again when the answer
                // arrives.
                bottomSheetDialog.dismiss();
                showProgressDialog(false);
                ll_tx_suc.setVisibility(View.VISIBLE);
                ll_tixian_ing.setVisibility(View.GONE);
                tv_tx_suc_money.setText(tv_tx_money.getText().toString().trim());
                tv_tx_suc_bankname.setText(bankName);
            }

            @Override
            public void onFailure(int state, String msg, String result) {
                if (isFinishing()) return;
                showProgressDialog(false);
                T.showShort(msg);
            }
        });
    }
}

/*
 * Shows the user's wallet. On every resume it fetches balances, fills in the available, frozen,
 * earnings and fan-income figures, and caches account, bank and withdrawal details. Taps open
 * recharge, the deposit rules page, fan details or withdrawal. Withdrawal goes through
 * checkIsTiXian, which relies on the bank name cached by the last successful fetch.
 */
package com.pellanex.paimai.view.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.QianBaoBean;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.LkAlertDIalog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class AccountDetailFragment extends BaseFragment implements View.OnClickListener {

    private TextView mine_zhanghu_qianbao,zhanghu_dj,zhanghu_lj,fensi_sy;
    private TextView mine_account_chongzhi, mine_account_tixian, tv_baozhengjin;
    private LinearLayout ll_fensishouyi;
    /**
     * These values are cached from the last successful fetch and handed to the withdrawal screen.
     * They start empty, so until a fetch succeeds the withdrawal button shows the bind-card
     * prompt.
     */
    private String account = "",bankName = "",bankNum = "",rate = "",tixianTip = "";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_detail, container, false);
        mine_zhanghu_qianbao = (TextView) view.findViewById(R.id.mine_zhanghu_qianbao);
        zhanghu_dj = (TextView) view.findViewById(R.id.zhanghu_dj);
        zhanghu_lj = (TextView) view.findViewById(R.id.zhanghu_lj);
        fensi_sy = (TextView) view.findViewById(R.id.fensi_sy);
        mine_account_chongzhi = (TextView) view.findViewById(R.id.mine_account_chongzhi);
        mine_account_chongzhi.setOnClickListener(this);

        mine_account_tixian = (TextView) view.findViewById(R.id.mine_account_tixian);
        mine_account_tixian.setOnClickListener(this);

        tv_baozhengjin = (TextView) view.findViewById(R.id.tv_baozhengjin);
        tv_baozhengjin.setOnClickListener(this);

        ll_fensishouyi = (LinearLayout) view.findViewById(R.id.ll_fensishouyi);
        ll_fensishouyi.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume, not once in initData, refreshes the figures after returning
        // from recharge or withdrawal.
        getData();

    }

    void getData(){
        // With no network it shows a toast and sends no request, so the displayed figures and
        // cached fields stay as they were.
        if (!Utils.isNetworkAvailable()) {
            T.showShort(R.string.str_check_network);
            return;
        }
        Api.getUserMoney(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()){return;}

            }

            @Override
            public void onSuccess(String results) {
                if (isFinishing()){return;}
                showProgressDialog(false);
                Response<QianBaoBean> response = JsonUtils.parseJson(results,new TypeToken<Response<QianBaoBean>>(){}.getType());
                // A reply with no data payload is sent to onFailure with an empty message, so it
                // gets the same handling as a request error.
                if (response.data != null){
                    // Rounds the balance half-up to two decimals, then formats it without trailing
                    // zeros, so 10.50 shows as "10.5" and 3.00 as "3". The rounding starts from
                    // the value's float conversion.
                    DecimalFormat df = new DecimalFormat("###.##");
                    BigDecimal bg = new BigDecimal(response.data.getUsable_account().floatValue());
                    BigDecimal f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP);
                    String format = df.format(f1);
                    mine_zhanghu_qianbao.setText(format);
                    zhanghu_dj.setText(String.valueOf(response.data.getFreeze_account()));
                    zhanghu_lj.setText(String.valueOf(response.data.getEarnings()));
                    fensi_sy.setText(""+response.data.getFans_total());
                    // The withdrawal screen receives the unformatted balance, not the rounded text
                    // shown above.
                    account = String.valueOf(response.data.getUsable_account());
                    bankName = response.data.getBank_name();
                    bankNum = response.data.getBank_number();
                    rate = String.valueOf(response.data.getCash_out_rate());
                    tixianTip = response.data.getWithdraw_info();

                }else {
                    onFailure(-1, "", results);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorStr, String data) {
                if (isFinishing()){return;}
                showProgressDialog(false);
                T.showShortIfEmpty(errorStr, "获取失败...");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_account_chongzhi://账户资金充值
                Activities.startSingleWithTitleActivity(mContext, "", SingeFragmentWithTitleActivity.TYPE_RECHARGE);
                break;
            case R.id.mine_account_tixian:
                checkIsTiXian();
                break;
            case R.id.tv_baozhengjin://保证金说明
                Activities.startH5(mContext, App.getInstance().baozhengjin, "保证金说明", "2");
                break;
            case R.id.ll_fensishouyi://跳转到粉丝详情界面
                // The fan count comes from the app's stored user info, not from this screen's
                // fetch.
                String fans_count = String.valueOf(App.getInstance().zUserInfos.fans_count) ;
                Activities.startSingleWithTitleActivity(mContext, fans_count, SingeFragmentWithTitleActivity.TYPE_FENSI);

                break;
        }
    }

    /**
     * Opens withdrawal only when a bank name is known. Otherwise a dialog asks the user to bind a
     * card: confirm opens the bank-card screen and cancel only closes it, and each listener
     * dismisses the dialog itself.
     */
    private void checkIsTiXian(){
        if (bankName.equals("")){
            final LkAlertDIalog dIalogs = new LkAlertDIalog(mContext);
            dIalogs.setContentText("您的账号未进行银行卡绑定，请先完成绑定后再进行提现！")
                    .setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                        @Override
                        public void confirm() {
                            Activities.startSingleWithTitleActivity(mContext, SingeFragmentWithTitleActivity.TYPE_USER_BANKCARD);
                            dIalogs.dismiss();
                        }
                    })
                    .setCancelListener(new LkAlertDIalog.CancelListener() {
                        @Override
                        public void cancel() {
                            dIalogs.dismiss();
                        }
                    })
                    .show();
        }else {
            Activities.startSingleWithTitleActivity(mContext, account, bankName, bankNum, rate, tixianTip, SingeFragmentWithTitleActivity.TYPE_TIXIAN);
        }

    }

}

/*
 * Lists the bank cards found in a JSON response passed as the "res" argument, and lets the user
 * pick one or add a new card. initData parses the response into Response<RechargeBean> and copies
 * each card into bankcards. onResume binds that list to the activity's ListView. Picking a card
 * opens the bank payment screen with that card's details and token, then finishes this activity.
 * The add button instead opens the add-card screen and also finishes.
 */
package com.pellanex.paimai.view.fragment.bank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Bankcards;
import com.pellanex.paimai.bean.RechargeBean;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.view.BankListAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表，可选择已有银行卡或添加新卡
 */

public class BankListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * res is the raw JSON text. An empty string means no cards are parsed.
     */
    private String res,payMoney,comefrom;
    private RelativeLayout rl_banklist_btn;
    private BankListAdapter mAdapter;
    private List<Bankcards> bankcards = new ArrayList<>();

    public static BankListFragment newInstance(String comefrom,
                                               String payMoney,
                                               String res) {
        Bundle args = new Bundle();
        BankListFragment f = new BankListFragment();
        args.putString("comefrom", comefrom);
        args.putString("payMoney", payMoney);
        args.putString("res", res);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_banklist_btn:
                // Passes comefrom and payMoney on to the add-card screen. Finishing here removes
                // this list from the back stack.
                Activities.startSingleWithTitleActivity(mContext,comefrom,payMoney,SingeFragmentWithTitleActivity.TYPE_BANK_ADD);
                getActivity().finish();
                break;
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_banklist,container,false);
        rl_banklist_btn = (RelativeLayout)view.findViewById(R.id.rl_banklist_btn);
        rl_banklist_btn.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        if (getArguments() != null){
            res = getArguments().getString("res");
            payMoney = getArguments().getString("payMoney");
            comefrom = getArguments().getString("comefrom");
            mAdapter = new BankListAdapter(getActivity());
            // res must not be null. "" skips parsing, so bankcards stays empty and initAdapter
            // binds nothing.
            if (!res.equals("")){
                Type type = new TypeToken<Response<RechargeBean>>() {}.getType();
                Response<RechargeBean> response = JsonUtils.parseJson(res, type);

                // Each card is rebuilt from six fields into a new Bankcards. Cards returned by the
                // parser are not kept.
                for (int i = 0; i <response.data.getBankcards().size(); i++) {
                    String bank_card_no = response.data.getBankcards().get(i).getBank_card_no();
                    String bank_card_type = response.data.getBankcards().get(i).getBank_card_type();
                    String bank_code = response.data.getBankcards().get(i).getBank_code();
                    String bank_name = response.data.getBankcards().get(i).getBank_name();
                    String phone_num = response.data.getBankcards().get(i).getPhone_num();
                    String token_id = response.data.getBankcards().get(i).getToken_id();

                    Bankcards bankcards = new Bankcards(bank_card_no, bank_card_type, bank_code, bank_name, phone_num,
                            token_id);
                    this.bankcards.add(bankcards);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the adapter and item listener are set again each time.
        initAdapter();
    }

    public void initAdapter() {
        // Looks the list up through the activity, so the fragment's view must already be attached
        // when onResume runs.
        ListView listView = (ListView)getActivity().findViewById(R.id.lv_banklist_main);
        if (!bankcards.isEmpty()) {
            mAdapter.setmList(bankcards);
            listView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BankListAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    String bank = bankcards.get(position).getBank_name();
                    String banktype = bankcards.get(position).getBank_card_type();
                    String abbreviation = bankcards.get(position).getBank_code();
                    String bank_card_no = bankcards.get(position).getBank_card_no();
                    String phone_num = bankcards.get(position).getPhone_num();
                    String token_id = bankcards.get(position).getToken_id();
                    // cvv2 and valid_date are passed as "", and the card's token_id is passed as
                    // is. BankFragment then sends the token-only request wherever a token variant
                    // exists.
                    Activities.startSingleWithTitleActivity(mContext,payMoney, comefrom, bank, banktype, abbreviation, bank_card_no, phone_num, "", "",token_id,SingeFragmentWithTitleActivity.TYPE_BANK);
                    getActivity().finish();
                }
            });
        }
    }
}

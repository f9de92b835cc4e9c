/*
 * Edits the user's bank card. initData prefills the card number, address and bank from SPUtils.
 * The submit button checks that all three fields are non-empty, and submit sends them with
 * Api.submitBank, closing the host activity on success. A progress dialog covers the request from
 * onStart until success or failure.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.base.BaseFragment;

public class MyBankCardFragment extends BaseFragment {

    private EditText bank_khyh;
    private EditText mBankEdit;
    private EditText mBank_address;
    private TextView tv_submit;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_bank_card, container,false);

        mBank_address= view.findViewById(R.id.bank_address);
        bank_khyh= view.findViewById(R.id.bank_khyh);
        mBankEdit= view.findViewById(R.id.edit_bank);
        tv_submit= view.findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bankNo = mBankEdit.getText().toString().trim();
                String bankAddress = mBank_address.getText().toString().trim();
                String bank_khyh_str = bank_khyh.getText().toString().trim();
                // Checked in this order, and only the first empty field is reported.
                if (Utils.isEmpty(bankNo)) {
                    T.showShort("银行卡号不能为空");
                } else if (Utils.isEmpty(bankAddress)) {
                    T.showShort("开户地址不能为空");
                } else if (Utils.isEmpty(bank_khyh_str)) {
                    T.showShort("开户银行不能为空");
                } else {
                    submit();
                }
            }
        });

        return view;
    }

    private void submit() {
        // With no network, only the notice is shown and no request is made.
        if (!Utils.isNetworkAvailable()) {
            T.showShort(R.string.str_check_network);
            return;
        }

        // Read again here rather than passed in, so the values sent are those in the fields when
        // submit runs.
        final String bank_khyh_str = bank_khyh.getText().toString().trim();
        final String bankNo = mBankEdit.getText().toString().trim();
        final String bankAddress = mBank_address.getText().toString().trim();




        Api.submitBank(mContext,bank_khyh_str,bankNo,bankAddress,new Callback() {
            @Override
            public void onStart() {
                if(isFinishing())
                    return;
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(String response) {
                if(isFinishing())
                    return;
                showProgressDialog(false);
                T.showShort("提交成功");
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();

            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if(isFinishing())
                    return;
                showProgressDialog(false);
                T.showShortIfEmpty(msg, "提交失败");

            }
        });
    }

    @Override
    protected void initData() {

        String bank_name= String.valueOf(SPUtils.get("bank_name", ""));
        String bank_number= String.valueOf(SPUtils.get("bank_number", ""));
        String bank_address= String.valueOf(SPUtils.get("bank_address", ""));
        // Only bank_name decides. When it is set, all three fields are filled, even if number or
        // address is an empty string.
        if(!bank_name.equals("")) {
            mBankEdit.setText(bank_number);
            mBank_address.setText(bank_address);
            bank_khyh.setText(bank_name);
        }

    }

}

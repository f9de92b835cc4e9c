/*
 * Drives a password-reset form with phone, SMS code and new-password fields, in a mode chosen by a
 * "type" argument. newInstance stores the mode, and initView reads it; in TYPE_FIX mode it locks
 * the phone field to the signed-in account from App. Tapping the code button starts a countdown
 * and calls sendSmsCode. Tapping submit checks that all three fields are filled and calls initNet,
 * which sends phone, new password and code to Api.forgetPwd and finishes the host activity on
 * success. The countdown timer field is shared with onDestroyView, which cancels it.
 */
package com.pellanex.paimai.view.activity.regist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pellanex.paimai.R;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.CountDownTimerUtils;
import com.pellanex.paimai.utils.MD5Utils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.base.BaseFragment;

/**
 * Describe:忘记密码
 */
public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener {

    private EditText set_input_phoneNum;
    private EditText set_input_SMSCode;
    private EditText set_input_NewPass;
    private TextView mTvgetCode;
    /**
     * getSMSState compares this against the MD5 of the typed code; while it is null or empty that
     * check returns false.
     */
    private String sumCode;
    private CountDownTimerUtils countDownTimerUtils;
    private TextView btn_submitChangedLoginPassword;
    /**
     * Defaults to TYPE_REGIST when there are no arguments or no "type" key; only TYPE_FIX changes
     * the screen's behaviour.
     */
    private int type = 1;
    public static final int TYPE_REGIST = 1;//忘记密码
    public static final int TYPE_FIX = 2;

    /**
     * Puts the mode under the key "type" in the fragment arguments, which initView reads back. The
     * lock on the class object covers only this construction.
     */
    public static ForgetPwdFragment newInstance(int type) {
        synchronized (ForgetPwdFragment.class) {
            ForgetPwdFragment f = new ForgetPwdFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            f.setArguments(bundle);
            return f;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_pwd, container, false);
        set_input_phoneNum = (EditText) view.findViewById(R.id.set_input_phoneNum);
        set_input_SMSCode = (EditText) view.findViewById(R.id.set_input_SMSCode);
        set_input_NewPass = (EditText) view.findViewById(R.id.set_input_NewPass);

        mTvgetCode = (TextView) view.findViewById(R.id.register_getSecurityCode);
        mTvgetCode.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        btn_submitChangedLoginPassword = (TextView) view.findViewById(R.id.btn_submitChangedLoginPassword);
        btn_submitChangedLoginPassword.setOnClickListener(this);
        // The mode is read after the views are bound, so the TYPE_FIX branch below can lock a
        // phone field that already exists.
        if (getArguments() != null) {
            type = getArguments().getInt("type",TYPE_REGIST);
        }
        // In TYPE_FIX mode the phone field cannot take focus, so the account number filled in from
        // App cannot be edited.
        if (type == TYPE_FIX) {
            set_input_phoneNum.setFocusable(false);
            set_input_phoneNum.setFocusableInTouchMode(false);
            set_input_phoneNum.setText(App.getInstance().account());
        }
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.btn_submitChangedLoginPassword:
                // Each field is trimmed before the check, so whitespace-only input counts as empty
                // and stops the submit with a toast before any request is made.
                if (TextUtils.isEmpty(set_input_phoneNum.getText().toString().trim())) {
                    T.showShort("输入框不能为空");
                    return;
                }
                if (TextUtils.isEmpty(set_input_SMSCode.getText().toString().trim())) {
                    T.showShort("输入框不能为空");
                    return ;
                }
                if (TextUtils.isEmpty(set_input_NewPass.getText().toString().trim())) {
                    T.showShort("输入框不能为空");
                    return;
                }

                initNet();

                break;
            case R.id.register_getSecurityCode:
                // Both modes start a 60-second countdown on the code button that ticks once a
                // second (60000 ms, 1000 ms). Only the request type differs: 3 for TYPE_FIX and 2
                // otherwise. An empty phone number starts neither.
                if (TextUtils.isEmpty(set_input_phoneNum.getText().toString().trim())) {
                    T.showShort("输入框不能为空");
                    return;
                }
                if (type == TYPE_FIX) {
                    (countDownTimerUtils = new CountDownTimerUtils(mTvgetCode, this, 60000, 1000)).start();
                    sendSmsCode(set_input_phoneNum.getText().toString().trim(),3);
                } else {
                    (countDownTimerUtils = new CountDownTimerUtils(mTvgetCode, this, 60000, 1000)).start();
                    sendSmsCode(set_input_phoneNum.getText().toString().trim(),2);
                }

                break;
        }
    }


    //正则验证密码是否合法
    public static boolean validatePhonePass(String pass) {
        // Accepts 6 to 18 ASCII letters and digits with at least one of each, because the two
        // lookaheads reject all-digit and all-letter strings. For example, "abc123" passes,
        // "123456" fails the first lookahead and "abc12" fails the length. Null or empty input
        // returns false without running the regex.
        boolean flag = false;
        String regex3 = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";
        if (!TextUtils.isEmpty(pass) && pass.matches(regex3)) {
            return true;
        }
        return flag;
    }
    /**
     * Returns at once on an empty phone and passes the request type straight to Api.sendSmsCode.
     * Each callback returns early once the host is finishing, and a failure shows the server
     * message or a fallback text.
     */
    private void sendSmsCode(String phone,int type) {

        if (Utils.isEmpty(phone)) return;

        Api.sendSmsCode(mContext, phone, type, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String result) {
                if(isFinishing()) return;
                int status = JSONObject.parseObject(result).getIntValue("status");
                String msg = JSONObject.parseObject(result).getString("msg");
            }


            @Override
            public void onFailure(int httpCode, String message, String rowResult) {
                if(isFinishing()) return;
                T.showShortIfEmpty(message, "获取数据失败");
            }

        });
    }
    /**
     * The network check comes first, so no request is sent and no dialog opens while offline. The
     * arguments to forgetPwd go in the order phone, new password, code.
     */
    private void initNet() {
        if (!Utils.isNetworkAvailable()) {
            T.showShort(R.string.str_check_network);
            return;
        }


        Api.forgetPwd(mContext, set_input_phoneNum.getText().toString().trim(), set_input_NewPass.getText().toString().trim(), set_input_SMSCode.getText().toString().trim(), new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
                // The progress dialog opened here is closed in both onSuccess and onFailure.
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                showProgressDialog(false);
                T.showShort("修改成功");
                getActivity().finish();
            }


            @Override
            public void onFailure(int httpCode, String message, String rowResult) {
                showProgressDialog(false);
                T.showShortIfEmpty(message, "更新错误");
            }

        });
    }





    /**
     * Returns true only when the trimmed typed code and sumCode are both non-empty and the MD5 of
     * the typed code equals sumCode; if either side is empty the result is false.
     */
    public boolean getSMSState() {
        boolean isAllow = true;
        String codeText = set_input_SMSCode.getText().toString().trim();
        if (Utils.isEmpty(codeText) || Utils.isEmpty(sumCode)) {
            isAllow = false;
        } else {
            isAllow = MD5Utils.encode(codeText).equals(sumCode);
        }
        return isAllow;
    }

    @Override
    public void onDestroyView() {
        // Stops any running countdown before the views are destroyed, then drops the reference so
        // it is not stopped twice.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
            countDownTimerUtils = null;
        }
        super.onDestroyView();
    }
}

/*
 * Sets or changes a payment password after checking an SMS code sent to a mobile number passed in
 * the arguments. initData shows the number, then asks the server whether a password already exists
 * and sets the host activity's title to match. The code button starts a 60-second countdown and
 * requests an SMS of type 5. Confirm sends the code and the new password, and on success a dialog
 * closes the host activity. An eye icon switches the password field between masked and plain text.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pellanex.paimai.R;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.CountDownTimerUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.LkAlertDIalog;

/*
设置支付
 */
public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_show_pwd;
    /**
     * Starts false, which matches the masked transformation set on the password field in initView.
     */
    private boolean isShowpwd;
    private TextView zfmm_getSecurityCode, tv_zfmm_confirm;
    private EditText zfmm_yzm, zfmm_szmm;
    private TextView tv_zfmm_mobile, mTvTitle;
    private String mobile;

    /**
     * The number is stored under the key "money", and initData reads that same key, so the two
     * must stay in step.
     */
    public static SetPasswordFragment newInstance(String mobile) {
        SetPasswordFragment fragment = new SetPasswordFragment();
        Bundle args = new Bundle();
        args.putString("money", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setpassword, container, false);
        // The title view is looked up in the host activity's layout, not this fragment's, so the
        // host must contain tv_title.
        mTvTitle = getActivity().findViewById(R.id.tv_title);
        iv_show_pwd = view.findViewById(R.id.iv_show_pwd);
        iv_show_pwd.setOnClickListener(this);
        tv_zfmm_mobile = view.findViewById(R.id.tv_zfmm_mobile);
        zfmm_yzm = view.findViewById(R.id.zfmm_yzm);
        zfmm_szmm = view.findViewById(R.id.zfmm_szmm);
        zfmm_szmm.setTransformationMethod(PasswordTransformationMethod.getInstance());
        zfmm_getSecurityCode = view.findViewById(R.id.zfmm_getSecurityCode);
        zfmm_getSecurityCode.setOnClickListener(this);
        tv_zfmm_confirm = view.findViewById(R.id.tv_zfmm_confirm);
        tv_zfmm_confirm.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // Without arguments mobile stays null, and sendSmsCode then returns before sending a
            // code.
            mobile = getArguments().getString("money");
            tv_zfmm_mobile.setText(mobile);
        }
        //获取支付密码
        getPassword();
    }

    /**
     * Success means a payment password exists, so the title switches to the change wording.
     * Failure code 10706 switches it to the set wording; any other failure shows the server
     * message, or a default one when that is empty.
     */
    public void getPassword() {
        Api.mimaShifo(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String data) {
                if (isFinishing()) return;
                mTvTitle.setText("修改支付密码");
            }

            @Override
            public void onFailure(int code, String strMsg, String response) {
                if (isFinishing()) return;
                if (code == 10706) {
                    mTvTitle.setText("设置支付密码");
                } else {
                    T.showShortIfEmpty(strMsg, "获取数据失败");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_pwd:
                // Each tap flips the flag and swaps both the icon and the transformation, so
                // masking and icon always change together.
                if (isShowpwd) {
                    isShowpwd = false;
                    iv_show_pwd.setBackgroundResource(R.drawable.login_openeyes);
                    //隐藏密码
                    zfmm_szmm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    isShowpwd = true;
                    iv_show_pwd.setBackgroundResource(R.drawable.login_closeeyes);
                    //显示密码
                    zfmm_szmm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            //获取验证码
            case R.id.zfmm_getSecurityCode:
                // The countdown runs 60000 ms in 1000 ms ticks, which is 60 ticks. It starts
                // before sendSmsCode, even when mobile is empty and no request is sent.
                new CountDownTimerUtils(zfmm_getSecurityCode, this, 60000, 1000).start();
                sendSmsCode(mobile, 5);
                break;
            case R.id.tv_zfmm_confirm:
                // Both inputs are only trimmed; empty or short values are passed to
                // postPayPassword without any local check.
                setZFMM(zfmm_yzm.getText().toString().trim(), zfmm_szmm.getText().toString().trim());
                break;

        }
    }

    /*
     * 设置支付密码 找回支付密码
     * */
    private void setZFMM(String code, String pay_password) {
        Api.postPayPassword(mContext, code, pay_password, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String data) {
                if (isFinishing()) return;
                // The confirm button is the only way out of this dialog, because showCancel(false)
                // hides the cancel button.
                LkAlertDIalog dIalog = new LkAlertDIalog(mContext);
                dIalog.setTitleText("设置成功").setContentText("支付密码设置成功", Gravity.CENTER)
                        .showCancel(false).showConfirm(true)
                        .setConfirmText("确认")
                        .setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                            @Override
                            public void confirm() {
                                // The activity is finished first and the dialog dismissed after
                                // it, inside the same listener.
                                getActivity().finish();
                                dIalog.dismiss();
                            }
                        }).show();
            }

            @Override
            public void onFailure(int code, String strMsg, String response) {
                if (isFinishing()) return;
                T.showShortIfEmpty(strMsg, "获取数据失败");
            }
        });
    }

    private void sendSmsCode(String mobile, int type) {
        // A null or empty number returns quietly, with no toast, even though the countdown has
        // already started.
        if (Utils.isEmpty(mobile)) return;
        Api.sendSmsCode(mContext, mobile, type, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onSuccess(String data) {
                if (isFinishing()) return;
                // A code of 1 counts as sent and shows nothing; any other code shows the server's
                // "msg" text.
                int code = JSONObject.parseObject(data).getIntValue("code");
                String msg = JSONObject.parseObject(data).getString("msg");
                if (code != 1) {
                    T.showShort(msg);
                }
            }

            @Override
            public void onFailure(int code, String strMsg, String response) {
                if (isFinishing()) return;
                T.showShortIfEmpty(strMsg, "获取数据失败");
            }
        });
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

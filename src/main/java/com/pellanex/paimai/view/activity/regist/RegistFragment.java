/*
 * Shows one password field for setting the account password, with an eye icon that masks or
 * reveals the text and an input filter that drops typed spaces. Submit rejects an empty trimmed
 * password, then initNet sends it through Api.setPassword and finishes the host activity on
 * success. On failure it shows the server's message.
 */
package com.pellanex.paimai.view.activity.regist;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.base.BaseFragment;

/**
 * Describe:注册
 */
public class RegistFragment extends BaseFragment implements View.OnClickListener {

    private EditText register_password;
    private String sumCode;
    private CountDownTimerUtils countDownTimerUtils;
    private TextView btn_register;
    private ImageView mShowPwd;
    private boolean isShowpwd = false;

    /**
     * The filter drops an inserted chunk only when it is exactly one space; returning null keeps
     * any other input unchanged, so a pasted "a b" keeps its space. setFilters replaces any
     * filters already set on the field.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (" ".equals(source))
                    return "";

                return null;
            }
        };


        editText.setFilters(new InputFilter[]{filter});
    }


    @Override
    protected void initData() {

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist, container, false);
        register_password = (EditText) view.findViewById(R.id.register_password);
        mShowPwd = (ImageView) view.findViewById(R.id.iv_show_pwd);
        // The field starts masked with the open-eyes icon, which matches isShowpwd starting as
        // false.
        mShowPwd.setBackgroundResource(R.drawable.login_openeyes);
        mShowPwd.setOnClickListener(this);
        register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setEditTextInhibitInputSpace(register_password);
        btn_register = (TextView) view.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                if (TextUtils.isEmpty(register_password.getText().toString().trim())) {
                    T.showShort("输入框不能为空");
                    return;
                }

                initNet();

                break;
            case R.id.iv_show_pwd:
                // The toggle acts only when the field has text; an empty field keeps its mode and
                // icon.
                if (register_password.getText().toString().length() > 0) {
                    if (isShowpwd) {
                        isShowpwd = false;
                        mShowPwd.setBackgroundResource(R.drawable.login_openeyes);
                        register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        isShowpwd = true;
                        mShowPwd.setBackgroundResource(R.drawable.login_closeeyes);
                        register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                }
                //把光标定位到最后
                CharSequence text = register_password.getText();
                // The instanceof check guards the cast. On an empty field the cursor moves to
                // position 0.
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
        }
    }
    private void initNet() {
        if (!Utils.isNetworkAvailable()) {
            T.showShort(R.string.str_check_network);
            return;
        }


        // Sends the trimmed password. The network check above keeps an offline tap from opening
        // the progress dialog.
        Api.setPassword(mContext, register_password.getText().toString().trim(), new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
                // This dialog is closed in both onSuccess and onFailure; each callback skips
                // everything once the host is finishing.
                showProgressDialog(true, "提交中");
            }

            @Override
            public void onSuccess(String result) {
                if (isFinishing()) return;
                showProgressDialog(false);
                T.showShort("设置密码成功");
                getActivity().finish();
            }


            @Override
            public void onFailure(int httpCode, String message, String rowResult) {
                if (isFinishing()) return;
                showProgressDialog(false);
                T.showShort(message);
            }

        });
    }

    //正则验证密码是否合法
    public static boolean validatePhonePass(String pass) {
        boolean flag = false;
        String regex3 = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$";
        if (!TextUtils.isEmpty(pass) && pass.matches(regex3)) {
            return true;
        }
        return flag;
    }


    @Override
    public void onDestroyView() {
        // Runs the timer's finish step and drops the reference before the fragment's views go
        // away.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.onFinish();
            countDownTimerUtils = null;
        }
        super.onDestroyView();
    }
}

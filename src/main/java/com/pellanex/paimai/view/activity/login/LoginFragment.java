/*
 * Runs a login form with two modes picked by a radio group, SMS code (loginType 1) and password
 * (loginType 2), each showing its own input row. Every button press goes through onClick, which
 * sends the code request, opens the forgot-password screen, toggles password masking or the
 * agreement flag, and routes the login button by loginType to yzmlogin or login. Both login paths
 * need agreed set to 1, a non-empty secret and a network, then call Api; on success they store the
 * user data and token in App, SpManage and SPUtils and finish the host activity. Each network
 * callback returns at once when isFinishing() reports true.
 */
package com.pellanex.paimai.view.activity.login;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.UserInfo;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.utils.CountDownTimerUtils;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.SpManage;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.utils.Utils;
import com.pellanex.paimai.view.activity.regist.RegistActivity;
import com.pellanex.paimai.view.base.BaseFragment;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private EditText login_phoneNum;
    private EditText login_password;
    private EditText login_yzm;
    private TextView register_getSecurityCode;
    /**
     * Stays 0 until the radio group listener runs; initView checks the first radio button after
     * attaching that listener, so a value is set before the view is returned. While it is 0 the
     * login button does nothing.
     */
    private int loginType;
    private ImageView mShowPwd;
    private LinearLayout yzm, mima;
    /**
     * False means the password is masked, which matches the open-eyes icon set in initView.
     */
    private boolean isShowpwd;
    private LinearLayout ll_wyyd;
    private ImageView img_xz;

    /**
     * Drops an insertion only when the inserted text is exactly one space, so typing a space does
     * nothing, while pasted text that contains spaces is kept; returning null accepts the input
     * unchanged. setFilters replaces the field's whole filter array with this single filter.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (" ".equals(source)) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_login, container, false);
        ll_wyyd = (LinearLayout) mView.findViewById(R.id.ll_wyyd);
        ll_wyyd.setOnClickListener(this);
        login_phoneNum = (EditText) mView.findViewById(R.id.login_phoneNum);
        login_password = (EditText) mView.findViewById(R.id.login_password);
        login_yzm = (EditText) mView.findViewById(R.id.login_yzm);
        mShowPwd = (ImageView) mView.findViewById(R.id.iv_show_pwd);
        yzm = (LinearLayout) mView.findViewById(R.id.login_v_yzm);
        mima = (LinearLayout) mView.findViewById(R.id.login_v_mm);
        mShowPwd.setOnClickListener(this);
        mShowPwd.setBackgroundResource(R.drawable.login_openeyes);
        login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mView.findViewById(R.id.login_forgetPassword).setOnClickListener(this);
        mView.findViewById(R.id.btn_login).setOnClickListener(this);
        setEditTextInhibitInputSpace(login_phoneNum);
        setEditTextInhibitInputSpace(login_password);
        setEditTextInhibitInputSpace(login_yzm);
        register_getSecurityCode = (TextView) mView.findViewById(R.id.login_getSecurityCode);
        register_getSecurityCode.setOnClickListener(this);
        // The Done key always runs the password login, whichever mode is selected. Returning false
        // leaves the event unconsumed, so the editor's default Done handling still happens.
        login_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                        login();
                }
                return false;
            }
        });
        //用户协议
        mView.findViewById(R.id.login_TOS).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activities.startH5(mContext, App.getInstance().fuwu, "用户协议", "2");
            }
        });
        //隐私政策
        mView.findViewById(R.id.login_TOSa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activities.startH5(mContext, App.getInstance().yinsi, "隐私政策", "2");

            }
        });
        RadioGroup rg = (RadioGroup) mView.findViewById(R.id.login_radioGroup);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id changes nothing, so loginType and row visibility keep their
                // last values; each login method reads only the input of its own row.
                if (checkedId == R.id.rb_yzm) {
                    yzm.setVisibility(View.VISIBLE);
                    mima.setVisibility(View.GONE);
                    loginType = 1;
                } else if (checkedId == R.id.rb_mm) {
                    mima.setVisibility(View.VISIBLE);
                    yzm.setVisibility(View.GONE);
                    loginType = 2;
                }
            }
        });
        img_xz = (ImageView) mView.findViewById(R.id.img_xz);

        ((RadioButton) rg.getChildAt(0)).setChecked(true);
        return mView;
    }

    /**
     * Agreement flag, 0 or 1, toggled by the ll_wyyd row and set to 0 whenever the fragment object
     * is created; both login paths stop with a toast while it is 0.
     */
    int agreed = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_getSecurityCode:
                // 60000 ms in 1000 ms ticks gives a 60-step countdown. It starts before the number
                // is checked, so it also runs when sendSmsCode returns early on an empty number.
                new CountDownTimerUtils(register_getSecurityCode, this, 60000, 1000).start();
                sendSmsCode(login_phoneNum.getText().toString().trim(), 4);
                break;
            case R.id.login_forgetPassword:
                Activities.startRegist(mContext, RegistActivity.TYPE_FORGET);
                break;
            case R.id.btn_login:
                if (loginType == 1) {
                    yzmlogin();
                } else if (loginType == 2) {
                    login();
                }
                break;
            case R.id.iv_show_pwd:
                // With an empty password the press changes neither masking nor icon; otherwise it
                // flips isShowpwd and swaps the icon and the transformation together so they stay
                // in step.
                if (login_password.getText().toString().length() > 0) {
                    if (isShowpwd) {
                        isShowpwd = false;
                        mShowPwd.setBackgroundResource(R.drawable.login_openeyes);
                        login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        isShowpwd = true;
                        mShowPwd.setBackgroundResource(R.drawable.login_closeeyes);
                        login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                }
                // Changing the transformation can move the cursor, so it is placed back at the end
                // of the text; this also runs when the field is empty.
                CharSequence text = login_password.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.ll_wyyd:
                // Only the values 0 and 1 are handled, and the icon image is swapped each time the
                // flag flips.
                if (agreed == 0) {
                    agreed = 1;
                    img_xz.setBackgroundResource(R.mipmap.xuanz);
                } else if (agreed == 1) {
                    agreed = 0;
                    img_xz.setBackgroundResource(R.mipmap.weix);
                }
                break;
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String username, int type) {
        // An empty number returns without a request or a toast.
        if (Utils.isEmpty(username)) {
            return;
        }
        // Passes type 4 unchanged to Api.sendSmsCode; onStart does nothing beyond the finishing
        // check.
        Api.sendSmsCode(mContext, username, type, new com.pellanex.paimai.toolkit.http.Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (isFinishing()) {
                    return;
                }
                // The toast shows the server's msg field whatever code holds, so an accepted and a
                // rejected request differ only in that text.
                JSONObject jsonObject = JSONObject.parseObject(responseString);
                int code = jsonObject.getIntValue("code");

                T.showShort(JSONObject.parseObject(responseString).getString("msg"));
            }

            @Override
            public void onFailure(int errorNo, String strMsg, String errCode) {
                if (isFinishing()) {
                    return;
                }
                // Uses strMsg when it has text, otherwise the fixed failure text.
                T.showShortIfEmpty(strMsg, "获取数据失败");
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        // Checks run in order: agreement, empty password, network; the first one that fails shows
        // its toast and stops. The phone number is not checked here and is sent trimmed, even when
        // empty, while the password is sent untrimmed.
        if (agreed == 0) {
            T.showShort("阅读并同意用户协议和隐私政策");
            return;
        }
        String password = login_password.getText().toString();
        if (Utils.isEmpty(password)) {
            T.showShort(R.string.um_password_empty);
            return;
        }
        if (!Utils.isNetworkAvailable()) {
            T.showShort(R.string.s_no_wifi);
            return;
        }
        // The keyboard is hidden before the request starts.
        Utils.hideKeyboard(getActivity());
        Api.login(mContext, login_phoneNum.getText().toString().trim(), password, new com.pellanex.paimai.toolkit.http.Callback() {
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
                UserInfo userInfo = JsonUtils.parseJson(result, UserInfo.class);
                // An unparseable result, or one without data, goes to onFailure with an empty
                // message, which shows the generic failure toast.
                if (userInfo != null && userInfo.data != null) {
                    // Keeps the user data on the App singleton for the running process and
                    // persists it plus the token through SpManage, with the token also stored
                    // under the key token in SPUtils, before finish closes the activity that hosts
                    // this fragment.
                    App.getInstance().userInfos = userInfo.data;
                    String token = App.getInstance().userInfos.token;
                    SpManage.getInstance().putUserInfo(userInfo.data);
                    SpManage.getInstance().putToken(token);
                    SPUtils.put("token", token);
                    getActivity().finish();
                } else {
                    onFailure(-1, "", "");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, String responseString) {
                if (isFinishing()) {
                    return;
                }
                // Same message choice as the SMS failure callback, with the login failure text as
                // the fallback.
                if (!Utils.isEmpty(strMsg)) {
                    T.showShort(strMsg);
                } else {
                    T.showShort("登录失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 登录
     */
    private void yzmlogin() {
        if (agreed == 0) {
            T.showShort("阅读并同意用户协议和隐私政策");
            return;
        }
        // This local string hides the yzm row field inside this method; the code is sent
        // untrimmed.
        String yzm = login_yzm.getText().toString();
        if (Utils.isEmpty(yzm)) {
            T.showShort("请输入验证码");
            return;
        }
        if (!Utils.isNetworkAvailable()) {
            T.showShort(R.string.s_no_wifi);
            return;
        }
        Utils.hideKeyboard(getActivity());
        Api.yzmlogin(mContext, login_phoneNum.getText().toString().trim(), yzm, new com.pellanex.paimai.toolkit.http.Callback() {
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
                UserInfo userInfo = JsonUtils.parseJson(result, UserInfo.class);
                if (userInfo != null && userInfo.data != null) {
                    App.getInstance().userInfos = userInfo.data;
                    // A non-null link opens the registration screen in TYPE_REGIST mode and
                    // finishes the activity, but the method continues past this block, so the user
                    // data and token are still stored below and finish is called again.
                    if (userInfo.data != null && userInfo.data.link != null) {
                        Activities.startRegist(mContext,RegistActivity.TYPE_REGIST);
                        getActivity().finish();
                    }
                    String token = App.getInstance().userInfos.token;
                    SpManage.getInstance().putUserInfo(userInfo.data);
                    SPUtils.put("token", token);
                    SpManage.getInstance().putToken(token);
                    getActivity().finish();
                } else {
                    onFailure(-1, "", "");
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, String responseString) {
                if (isFinishing()) {
                    return;
                }
                if (!Utils.isEmpty(strMsg)) {
                    T.showShort(strMsg);
                } else {
                    T.showShort("登录失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Empty; all setup happens in initView.
     */
    @Override
    protected void initData() {

    }
}

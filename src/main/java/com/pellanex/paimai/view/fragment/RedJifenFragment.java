/*
 * Sends an integral-type red envelope, mirroring RedChildFragment step for step. initData loads
 * usable_integral into tv_jifen through getAccount. The amount field's TextWatcher debounces
 * through handler and delayRunnable into tv_redf_num, and the send button runs postAccount. After
 * a successful post the fields are cleared, the balance is reloaded and the keyboard is hidden.
 */
package com.pellanex.paimai.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RedJifenFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_jifen;
    private Button btn_redf_send;
    private TextView tv_redf_num;
    private EditText et_redjifen_jine;
    private EditText et_redjifen_geshu;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redjifen, container, false);
        tv_redf_num = (TextView) view.findViewById(R.id.tv_redf_num);
        tv_jifen = (TextView) view.findViewById(R.id.tv_jifen);
        et_redjifen_jine = (EditText) view.findViewById(R.id.et_redjifen_jine);
        // Each keystroke removes the pending delayRunnable and posts it again 100 ms out. Only the
        // text left after the last edit in a burst reaches tv_redf_num.
        et_redjifen_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (delayRunnable != null) {
                    handler.removeCallbacks(delayRunnable);
                }
                editString = editable.toString();
                handler.postDelayed(delayRunnable, 100);
            }
        });
        et_redjifen_geshu = (EditText) view.findViewById(R.id.et_redjifen_geshu);
        btn_redf_send = (Button) view.findViewById(R.id.btn_redf_send);
        btn_redf_send.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        getAccount();
    }

    /**
     * Parses the nested "data" JSON string and reads usable_integral with getInt, so the count
     * shows without decimals, for example 300 rather than 300.0. A reply missing that key leaves
     * tv_jifen unchanged and only prints the stack trace. Failures show the server message.
     */
    private void getAccount() {
        Api.getAccount(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String returnValue) {
                if (isFinishing()) {
                    return;
                }
                String data;
                try {
                    data = new JSONObject(returnValue).getString("data");
                    int usable_integral = new JSONObject(data).getInt("usable_integral");
                    tv_jifen.setText(usable_integral + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, String returnValue) {
                if (isFinishing()) {
                    return;
                }
                T.showShort(msg);
            }
        });
    }

    /**
     * btn_redf_send is the only view that initView registers with this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_redf_send:
                postAccount();
                break;
        }
    }

    /**
     * Shared state: the TextWatcher writes it and delayRunnable reads it when the posted callback
     * fires.
     */
    private String editString = "";
    private Handler handler = new Handler();
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // Empty input shows "0" here, where the cash page shows "0.00".
            if (editString.equals("")) {
                tv_redf_num.setText("0");
            } else {
                tv_redf_num.setText(editString);
            }
        }
    };

    /**
     * Reads both fields as text and posts only if both parse. For example, amount "50" and count
     * "3" send 50.0 and 3 with the type "integral".
     */
    private void postAccount() {
        String strjine = et_redjifen_jine.getText().toString();
        String strgeshu = et_redjifen_geshu.getText().toString();

        // Both fields must be non-empty and hold numbers before anything is posted. Otherwise only
        // the prompt toast appears.
        if (!strjine.isEmpty() && !strjine.equals("") && !strgeshu.isEmpty() && !strgeshu.equals("")) {
            // The amount is still parsed as a double and goes to the same Api.postRedEnvelope as the
            // cash page. Only the "integral" type differs.
            double jine;
            int geshu;
            try {
                jine = Double.parseDouble(strjine);
                geshu = Integer.parseInt(strgeshu);
            } catch (NumberFormatException e) {
                T.showShort("\u8bf7\u8f93\u5165\u7ea2\u5305\u91d1\u989d\u548c\u4e2a\u6570\uff01");
                return;
            }
            Api.postRedEnvelope(mContext, "integral", jine, geshu, new Callback() {
                @Override
                public void onStart() {
                    if (isFinishing()) {
                        return;
                    }
                }

                @Override
                public void onSuccess(String returnValue) {
                    if (isFinishing()) {
                        return;
                    }
                    try {
                        // A missing "msg" throws JSONException, which skips clearing the fields,
                        // reloading the balance and hiding the keyboard.
                        String msg = new JSONObject(returnValue).getString("msg");
                        T.showShort(msg);
                        et_redjifen_jine.setText("");
                        et_redjifen_geshu.setText("");
                        // Reloads usable_integral after the send so tv_jifen is current.
                        getAccount();
                        // The amount field's window token identifies the window whose keyboard is
                        // closed. Flag 0 asks for no special hiding behaviour.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        //.hideSoftInputFromWindow()方法用于隐藏输入法
                        imm.hideSoftInputFromWindow(et_redjifen_jine.getWindowToken(), 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg, String returnValue) {
                    if (isFinishing()) {
                        return;
                    }
                    T.showShort(msg);
                }
            });

        } else {
            T.showShort("\u8bf7\u8f93\u5165\u7ea2\u5305\u91d1\u989d\u548c\u4e2a\u6570\uff01");
        }
    }
}

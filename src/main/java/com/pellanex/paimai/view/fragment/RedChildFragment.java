/*
 * Lets the user send a cash-type red envelope: initView wires the views, initData loads the
 * balance through getAccount, and the send button runs postAccount. Typing into the amount field
 * posts delayRunnable through the shared handler, so tv_red_num changes only once 100 ms pass with
 * no further edit. A successful post clears both fields, reloads the balance and hides the soft
 * keyboard. Each network callback first checks isFinishing() and returns when it is true.
 */
package com.pellanex.paimai.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page that sends with type "cash". It shows the usable_account value in tv_yue, mirrors the typed
 * amount into tv_red_num, and posts the amount and count through Api.postRedEnvelope.
 */
public class RedChildFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_yue;
    private Button btn_redq_send;
    private TextView tv_red_num;
    private EditText et_redchild_jine;
    private EditText et_redchild_geshu;
    private ImageView img_yc_num;
    /**
     * True while the balance is shown as plain text. The img_yc_num branch of onClick flips it
     * together with the icon and the transformation method of tv_yue. It starts true to match the
     * red_m_z icon set in initView.
     */
    private boolean isShownum = true;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redchild, container, false);
        tv_red_num = (TextView) view.findViewById(R.id.tv_red_num);
        tv_yue = (TextView) view.findViewById(R.id.tv_yue);
        btn_redq_send = (Button) view.findViewById(R.id.btn_redq_send);
        btn_redq_send.setOnClickListener(this);
        et_redchild_jine = (EditText) view.findViewById(R.id.et_redchild_jine);
        // Debounce: each edit removes the pending delayRunnable and posts it again 100 ms out.
        // Typing "12.5" quickly therefore gives one update after the last keystroke instead of
        // four.
        et_redchild_jine.addTextChangedListener(new TextWatcher() {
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
                // Stored before posting because delayRunnable reads editString when it fires, not
                // when it is posted.
                editString = editable.toString();
                handler.postDelayed(delayRunnable, 100);
            }
        });
        et_redchild_geshu = (EditText) view.findViewById(R.id.et_redchild_geshu);
        img_yc_num = (ImageView) view.findViewById(R.id.img_yc_num);
        img_yc_num.setOnClickListener(this);
        // Starting icon that matches isShownum being true.
        img_yc_num.setBackgroundResource(R.drawable.red_m_z);
        return view;
    }

    @Override
    protected void initData() {
        // Loads the balance when data is first set up. postAccount calls getAccount again after
        // each successful send.
        getAccount();
    }

    /**
     * The "data" member of the reply is read as a string and parsed as JSON a second time.
     * usable_account is then shown as a double, so a balance of 12 appears as "12.0". A malformed
     * reply only prints the stack trace and leaves tv_yue as it was.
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
                    double usable_account = new JSONObject(data).getDouble("usable_account");
                    tv_yue.setText(usable_account + "");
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

    @Override
    public void onClick(View v) {
        // The send button posts the envelope. img_yc_num switches tv_yue between masked and plain
        // text.
        switch (v.getId()) {
            case R.id.btn_redq_send:
                postAccount();
                break;
            case R.id.img_yc_num:
                if (isShownum == true) {
                    isShownum = false;
                    img_yc_num.setBackgroundResource(R.drawable.red_m_b);
                    // PasswordTransformationMethod draws each character of the balance as a dot.
                    // HideReturnsTransformationMethod in the else branch shows the digits as typed
                    // again.
                    tv_yue.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    isShownum = true;
                    img_yc_num.setBackgroundResource(R.drawable.red_m_z);
                    tv_yue.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    /**
     * Latest amount text. The TextWatcher writes it and delayRunnable reads it, and both run
     * through the Looper of the thread that created handler.
     */
    private String editString = "";
    private Handler handler = new Handler();
    private Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty field shows "0.00". Other text is copied unformatted, so "5" stays "5"
            // rather than becoming "5.00".
            if (editString.equals("")) {
                tv_red_num.setText("0.00");
            } else {
                tv_red_num.setText(editString);
            }
        }
    };

    /**
     * The amount is parsed as a double and the count as an int. A count such as "1.5" throws
     * NumberFormatException and shows the same prompt as empty input, and no request is sent.
     */
    private void postAccount() {
        String strjine = et_redchild_jine.getText().toString();
        String strgeshu = et_redchild_geshu.getText().toString();

        // Both fields must be non-empty and hold numbers before anything is posted. Otherwise only
        // the prompt toast appears.
        if (!strjine.isEmpty() && !strjine.equals("") && !strgeshu.isEmpty() && !strgeshu.equals("")) {
            double jine;
            int geshu;
            try {
                jine = Double.parseDouble(strjine);
                geshu = Integer.parseInt(strgeshu);
            } catch (NumberFormatException e) {
                T.showShort("\u8bf7\u8f93\u5165\u7ea2\u5305\u91d1\u989d\u548c\u4e2a\u6570\uff01");
                return;
            }
            // The "cash" type is all that sets this page apart. RedJifenFragment makes the same
            // call with "integral".
            Api.postRedEnvelope(mContext, "cash", jine, geshu, new Callback() {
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
                        // The success reply must contain "msg". Without it, the JSONException
                        // skips clearing the fields, reloading the balance and hiding the
                        // keyboard.
                        String msg = new JSONObject(returnValue).getString("msg");
                        T.showShort(msg);
                        et_redchild_jine.setText("");
                        et_redchild_geshu.setText("");
                        // Reloads the balance so tv_yue reflects the amount just sent.
                        getAccount();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        //.hideSoftInputFromWindow()方法用于隐藏输入法
                        imm.hideSoftInputFromWindow(et_redchild_jine.getWindowToken(), 0);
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

/*
 * Shows a payment-password keypad, collects digits into a PasswordEditText and, once it reports
 * the password full, checks it through Api.mimaJiaoyan. Every constructor path reaches the
 * three-argument constructor, which inflates the layout and wires the key listeners; the
 * qubie-and-value constructor then shuffles the digit labels. A successful reply that parses as
 * JSON is broadcast both locally and system-wide with qubie attached, while a failure shows the
 * returned message as a toast.
 */
package com.pellanex.paimai.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellanex.paimai.R;
import com.pellanex.paimai.toolkit.http.Callback;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswordView extends LinearLayout implements View.OnClickListener, PasswordEditText.PasswordFullListener {

    private PasswordEditText mPasswordEditText; //输入框
    private LinearLayout mKeyBoardView;

    private ImageView img_pass_close;

    private LinearLayout img_delete;

    /**
     * qubie is copied into the broadcast extra on success; qubie 3 with value 1 also turns on the
     * shuffled keypad.
     */
    private int qubie;
    private int value;

    public PayPasswordView(Context context,int qubie) {
        this(context, null);
        this.qubie = qubie;
    }



    public PayPasswordView(Context context,int qubie, int value){
        this(context,null);
        this.qubie = qubie;
        this.value = value;
        // Must follow the field assignments, because showPasswordSJ reads qubie and value; the
        // delegated constructor has already inflated the labels it looks up.
        showPasswordSJ();
    }


    public void showPasswordSJ() {
        TextView A = (TextView) findViewById(R.id.tv_password_a);
        TextView B = (TextView) findViewById(R.id.tv_password_b);
        TextView C = (TextView) findViewById(R.id.tv_password_c);
        TextView D = (TextView) findViewById(R.id.tv_password_d);
        TextView E = (TextView) findViewById(R.id.tv_password_e);
        TextView F = (TextView) findViewById(R.id.tv_password_f);
        TextView G = (TextView) findViewById(R.id.tv_password_g);
        TextView H = (TextView) findViewById(R.id.tv_password_h);
        TextView I = (TextView) findViewById(R.id.tv_password_i);
        TextView J = (TextView) findViewById(R.id.tv_password_j);

        int[] cacheAnswerRandomID = get_RandomID();

        if(qubie == 3 && value==1){
            A.setText(cacheAnswerRandomID[0]+"");
            B.setText(cacheAnswerRandomID[1]+"");
            C.setText(cacheAnswerRandomID[2]+"");
            D.setText(cacheAnswerRandomID[3]+"");
            E.setText(cacheAnswerRandomID[4]+"");
            F.setText(cacheAnswerRandomID[5]+"");
            G.setText(cacheAnswerRandomID[6]+"");
            H.setText(cacheAnswerRandomID[7]+"");
            I.setText(cacheAnswerRandomID[8]+"");
            J.setText(cacheAnswerRandomID[9]+"");
        }
    }

    /**
     * 随机打乱数字0-9的顺序
     *
     * @return
     */
    private int[] get_RandomID() {
        int cacheAnswerQuestionID[] = new int[10];
        int mLoop = 10;
        int indexQ[] = new int[10];

        for (int i = 0; i < 10; i++) {
            indexQ[i] = i;
        }

        // 使用Random类，产生不重复的随机数
        Random cacheRandom = new Random();
        int cacheNumber, cacheIndex, cacheLast;
        cacheLast = mLoop - 1;
        // Positions 0..cacheLast of indexQ always hold the values not yet taken; each pass records
        // one, swaps it to cacheLast and shrinks the pool, so no digit repeats.
        for (int i = 0; i < mLoop - 1; i++) {
            // The remainder of nextInt() by cacheLast lies strictly between -cacheLast and
            // cacheLast, so abs gives an index from 0 to cacheLast - 1; on the last pass cacheLast
            // is 1 and the index is 0.
            cacheIndex = Math.abs(cacheRandom.nextInt() % cacheLast);
            cacheNumber = indexQ[cacheIndex];
            cacheAnswerQuestionID[i] = cacheNumber;

            // 交换数据
            indexQ[cacheIndex] = indexQ[cacheLast];
            indexQ[cacheLast] = cacheNumber;
            cacheLast--;
        }
        // 最后一个取剩下的id
        cacheAnswerQuestionID[mLoop - 1] = indexQ[0];

        // The tenth slot took the single value left in the pool, so the returned array holds each
        // of 0 to 9 exactly once.
        return cacheAnswerQuestionID;
    }


    public PayPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the keypad into this view; every other constructor reaches this line before
        // touching fields, so findViewById here and in showPasswordSJ finds the children.
        inflate(context, R.layout.pay_password_layout, this);

        img_pass_close = (ImageView) findViewById(R.id.img_pass_close);
        img_pass_close.setOnClickListener(this);

        img_delete = (LinearLayout) findViewById(R.id.img_delete);
        img_delete.setOnClickListener(this);
        mKeyBoardView = (LinearLayout) findViewById(R.id.keyboard);
        mPasswordEditText = (PasswordEditText) findViewById(R.id.passwordEdt);
        mPasswordEditText.setPasswordFullListener(this);
        setItemClickListener(mKeyBoardView);
    }

    /**
     * Walks the view tree depth-first and attaches this listener only to leaf views, so each key
     * in the keyboard layout reports to onClick while the containers get none.
     */
    private void setItemClickListener(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int len = viewGroup.getChildCount();
            for (int i = 0; i < len; i++) {
                setItemClickListener(viewGroup.getChildAt(i));
            }
        } else {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A TextView key contributes its trimmed label, so shuffled labels change which digit a
        // key enters.
        if (v instanceof TextView) {
            String num = ((TextView) v).getText().toString().trim();
            mPasswordEditText.addPassword(num);
        } else {
            // Views that are not TextViews act only when their id is img_delete.
            int id = v.getId();  //删除
            if (id == R.id.img_delete) {
                mPasswordEditText.deletePassword();
            }
        }
    }


    @Override
    public void passwordFull(String text) {
        // Only a password of six or more characters is sent for checking.
        if (text.length() > 5) {
            Api.mimaJiaoyan(getContext(), text, new Callback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String data) {
                    try {
                        // Parsing only validates the reply; malformed data throws JSONException,
                        // and then no broadcast is sent.
                        new JSONObject(data);
                        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                        intent.putExtra("dizhi_sx",PayPasswordView.this.qubie);
                        // The same intent goes to in-process receivers through
                        // LocalBroadcastManager and, on the next line, to system-wide receivers.
                        LocalBroadcastManager.getInstance(PayPasswordView.this.getContext()).sendBroadcast(intent);
                        PayPasswordView.this.getContext().sendBroadcast(intent); // 发送广播

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg, String data) {
                    Toast.makeText(PayPasswordView.this.getContext(),msg,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

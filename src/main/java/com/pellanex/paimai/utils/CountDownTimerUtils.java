package com.pellanex.paimai.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Verification-code countdown. The TextView stays unclickable while ticking and is re-enabled in
 * onFinish.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView textView;
    private View.OnClickListener clickListener;


    /**
     * @param textview          The TextView
     * @param clickListener     View.OnClickListener {@link View.OnClickListener}
     * @param millisInFuture    The number of millis in the future from the call to #start()
     *                          until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */

    public CountDownTimerUtils(TextView textview, View.OnClickListener clickListener,
                               long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textview;
        this.clickListener = clickListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);//设置不可点击
        // Integer division truncates, e.g. 4999 ms left shows "4".
        textView.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        textView.setTextSize(14);

        SpannableString spannableString = new SpannableString(textView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        /**
         * start是起始位置,无论中英文，都算一个
         * 从0开始计算起
         */
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//2为终点，把前两个字标红
        textView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        textView.setText("获取验证码");
        textView.setClickable(true);
    }
}

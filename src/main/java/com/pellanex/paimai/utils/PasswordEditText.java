package com.pellanex.paimai.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 支付密码输入框: six boxes, a dot for each digit entered. Digits come only from addPassword (the
 * keypad of PayPasswordView), never from the soft keyboard. When the sixth digit arrives the
 * whole password goes to the PasswordFullListener.
 */
public class PasswordEditText extends EditText {

    /**
     * 密码位数
     */
    private static final int PASSWORD_LENGTH = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private PasswordFullListener mListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.parseColor("#CCCCCC"));
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.parseColor("#333333"));
        // The keypad is the only input, so the system keyboard, cursor and background stay off.
        setInputType(InputType.TYPE_NULL);
        setShowSoftInputOnFocus(false);
        setCursorVisible(false);
        setLongClickable(false);
        setBackground(null);
    }

    /**
     * Adds one digit. Ignored once six are in; the sixth one calls the listener.
     */
    public void addPassword(String digit) {
        if (digit == null || digit.length() == 0) {
            return;
        }
        String text = getText().toString();
        if (text.length() >= PASSWORD_LENGTH) {
            return;
        }
        text = text + digit;
        setText(text);
        if (text.length() >= PASSWORD_LENGTH && mListener != null) {
            mListener.passwordFull(text);
        }
    }

    /**
     * Removes the last digit, if any.
     */
    public void deletePassword() {
        String text = getText().toString();
        if (text.length() > 0) {
            setText(text.substring(0, text.length() - 1));
        }
    }

    public void setPasswordFullListener(PasswordFullListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text itself is never drawn; only the boxes and one dot per digit.
        float half = mBorderPaint.getStrokeWidth() / 2;
        float boxWidth = (getWidth() - 2 * half) / PASSWORD_LENGTH;
        float height = getHeight();
        int count = getText().length();
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            float left = half + i * boxWidth;
            mRect.set(left, half, left + boxWidth, height - half);
            canvas.drawRect(mRect, mBorderPaint);
            if (i < count) {
                canvas.drawCircle(mRect.centerX(), mRect.centerY(), radius, mDotPaint);
            }
        }
    }

    public interface PasswordFullListener {
        /**
         * @param text the six digits entered
         */
        void passwordFull(String text);
    }
}

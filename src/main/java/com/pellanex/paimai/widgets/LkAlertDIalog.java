/*
 * Builds a reusable confirm/cancel alert from the dialog_normal layout, and every setter returns
 * the dialog so calls can be chained. The constructor applies the lk_alert_dialog style, lets the
 * back key cancel but not outside touches, and runs initView, which finds the views and copies the
 * stored text and visibility fields into them. Each setter first records its value in a field and
 * then updates the view if it exists. Clicks reach onClick, which forwards them to the
 * ConfirmListener or CancelListener. getEditContent reads the input field that setShowEdit
 * reveals.
 */
package com.pellanex.paimai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.utils.Utils;

/**
 * Description: 频繁使用的AlertDialog，封装起来使其风格统一
 */
public class LkAlertDIalog extends Dialog implements View.OnClickListener {

    private TextView mTvContent, mTvTitle;
    private Button mConfirm, mCancel;
    private ConfirmListener mConfirmListener;
    private CancelListener mCancelListener;
    private EditText edit;
    private View mVertial_view;
    /**
     * Text and visibility values are kept in fields as well as in the views, so initView can copy
     * them into the views.
     */
    private String mTitle, mContent, mConfrimText, mCancelText, higt, now;
    private boolean mShowConfirm = true;
    private boolean mShowCancel = true;
    private boolean mShowContent = true;

    private View llEdit;
    private TextView tvEditTitle;

    public LkAlertDIalog(Context context) {
        this(context, 0);
    }

    public LkAlertDIalog(Context context, int themeResId) {
        super(context, R.style.lk_alert_dialog);
        setCancelable(true);//返回键可取消dialog
        setCanceledOnTouchOutside(false);//点击外部不取消dialog
        initView();
    }

    /**
     * Hides the cancel button together with mVertial_view. showCancel(true) later brings back only
     * the button, not mVertial_view.
     */
    public LkAlertDIalog setGone() {
        mCancel.setVisibility(View.GONE);
        mVertial_view.setVisibility(View.GONE);
        return this;
    }

    private void initView() {
        setContentView(R.layout.dialog_normal);

        mTvContent = (TextView) findViewById(R.id.content_text);
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mVertial_view = findViewById(R.id.vertial_view);

        llEdit = findViewById(R.id.llEdit);
        tvEditTitle = findViewById(R.id.tvEditTitle);
        edit = findViewById(R.id.edit);

        // initView runs from the constructor before any setter, so these calls copy defaults.
        // mContent is null, which leaves the content empty; mTitle is null, which hides the title;
        // the show flags are true, which keeps the content and both buttons visible.
        setContentText(mContent);
        showContentext(mShowContent);
        setTitleText(mTitle);
        mConfirm = (Button) findViewById(R.id.confirm_button);
        mConfirm.setOnClickListener(this);
        setConfirmText(mConfrimText);
        showConfirm(mShowConfirm);
        mCancel = (Button) findViewById(R.id.cancel_button);
        mCancel.setOnClickListener(this);
        setCancelText(mCancelText);
        showCancel(mShowCancel);
        setCanceledOnTouchOutside(false);//点击外部不取消dialog
    }

    /**
     * Set title text
     *
     * @param title
     */
    public LkAlertDIalog setTitleText(String title) {
        mTitle = title;
        if (mTvTitle == null) {
            return this;
        }
        // GONE rather than INVISIBLE, so an empty title takes no space in the layout.
        if (Utils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }
        return this;
    }

    public LkAlertDIalog setContentText(String content) {
        // Content without an explicit gravity is aligned to the start edge.
        setContentText(content, Gravity.START);
        return this;
    }

    public LkAlertDIalog setContentText(String content,int gravity) {
        mContent = content;
        if (mTvContent == null) {
            return this;
        }
        mTvContent.setText(mContent);
        mTvContent.setGravity(gravity);
        return this;
    }

    public LkAlertDIalog setContent(String now, String higt) {
        this.now = now;
        this.higt = higt;
        return this;
    }


    /**
     * If show content text
     *
     * @param show
     */
    public LkAlertDIalog showContentext(boolean show) {
        // The flag is stored before the null check so it survives for initView to apply.
        mShowContent = show;
        if (mTvContent == null) {
            return this;
        }
        if (mTvContent != null)
            mTvContent.setVisibility(mShowContent ? View.VISIBLE : View.GONE);
        return this;
    }
    /**
     * Title and hint are applied as given, with no emptiness check, unlike setTitleText.
     */
    public LkAlertDIalog setShowEdit(String editTitle,String editHint){
        llEdit.setVisibility(View.VISIBLE);
        tvEditTitle.setText(editTitle);
        edit.setHint(editHint);
        return this;
    }

    /**
     * Set confirm button text
     *
     * @param text
     */
    public LkAlertDIalog setConfirmText(String text) {
        mConfrimText = text;
        if (mConfirm == null) {
            return this;
        }
        // An empty or null text leaves whatever label the layout already gives the button.
        if (!Utils.isEmpty(mConfrimText)) {
            mConfirm.setText(mConfrimText);
        }
        return this;
    }

    public LkAlertDIalog setConfirmBg(){
        if (mConfirm == null) {
            return this;
        }
        // setBackgroundColor replaces the button's whole background with one flat colour.
        mConfirm.setBackgroundColor(Color.parseColor("#EF2328"));
        mConfirm.setTextColor(Color.parseColor("#FEFEFE"));
        return this;
    }

    public LkAlertDIalog showConfirm(boolean show) {
        mShowConfirm = show;
        if (mConfirm != null) {
            mConfirm.setVisibility(mShowConfirm ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Set cancel button text
     *
     * @param text
     */
    public LkAlertDIalog setCancelText(String text) {
        mCancelText = text;
        if (mCancel == null) {
            return this;
        }
        if (!Utils.isEmpty(mCancelText)) {
            mCancel.setText(mCancelText);
        }
        return this;
    }

    /**
     * If show cancel button
     *
     * @param show
     */
    public LkAlertDIalog showCancel(boolean show) {
        mShowCancel = show;
        if (mCancel != null) {
            mCancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;

    }

    /**
     * Neither branch dismisses the dialog, so it stays open after a click unless the listener
     * closes it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:
                if (mCancelListener != null) {
                    mCancelListener.cancel();
                }
                break;
            case R.id.confirm_button:
                if (mConfirmListener != null) {
                    mConfirmListener.confirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * ConfirmListener
     */
    public interface ConfirmListener {
        void confirm();
    }

    /**
     * CancelListener
     */
    public interface CancelListener {
        void cancel();
    }

    public LkAlertDIalog setConfirmListener(ConfirmListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public LkAlertDIalog setCancelListener(CancelListener listener) {
        mCancelListener = listener;
        return this;
    }

    public String getEditContent(){
        // Returns an empty string only when the field is null. Otherwise it returns the current
        // text, even if llEdit was never made visible.
        return edit!=null ? edit.getText().toString() : "";
    }
}

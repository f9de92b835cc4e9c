/*
 * Builds an about screen of clickable rows, each of which opens a web page through
 * Activities.startH5, with the address taken from a field on the App singleton and a fixed title.
 * The help row is hidden when the view is built, and the version label is set from fixed text.
 */
package com.pellanex.paimai.view.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.App;
import com.pellanex.paimai.view.base.BaseFragment;

public class GuanYuFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout ll_yhxy, ll_sybz, ll_ysbhzc, ll_gz;
    private View mView;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_guanyu, container, false);
        this.ll_yhxy = mView.findViewById(R.id.ll_yhxy);
        ll_yhxy.setOnClickListener(this);
        this.ll_sybz = mView.findViewById(R.id.ll_sybz);
        ll_sybz.setOnClickListener(this);
        // Hidden right after its listener is attached, so its click case runs only if the row
        // becomes visible.
        ll_sybz.setVisibility(View.GONE);
        this.ll_ysbhzc = mView.findViewById(R.id.ll_ysbhzc);
        ll_ysbhzc.setOnClickListener(this);
        this.ll_gz = mView.findViewById(R.id.ll_gz);
        ll_gz.setOnClickListener(this);
        TextView tvVersion = mView.findViewById(R.id.tv_version);
        // Fixed text, so the label does not follow the version of the installed app.
        tvVersion.setText("当前版本：1.0.0");
        return mView;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The user agreement and help rows both load the fuwu address and differ only in
            // title.
            case R.id.ll_yhxy:
                //用户协议
                Activities.startH5(mContext, App.getInstance().fuwu, "用户协议", "2");
                break;
            case R.id.ll_sybz:
                //使用帮助
                Activities.startH5(mContext, App.getInstance().fuwu, "使用帮助", "2");
                break;
            case R.id.ll_ysbhzc:
                //隐私保护政策
                Activities.startH5(mContext, App.getInstance().yinsi, "隐私保护政策", "2");
                break;
            // The rules row loads the guize address.
            case R.id.ll_gz:
                Activities.startH5(mContext, App.getInstance().guize, "真享拍规则", "2");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

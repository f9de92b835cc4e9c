/*
 * Shows a result screen for one order and lets the user open that order's detail screen. The order
 * id comes in through the fragment arguments. newInstance stores the id, initData copies it into
 * ordId, and the detail link reads ordId when it is tapped.
 */
package com.pellanex.paimai.view.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;

public class HuiGouOkFragment extends BaseFragment implements View.OnClickListener {
    public static HuiGouOkFragment newInstance(int order_Id) {
        HuiGouOkFragment fragment = new HuiGouOkFragment();
        Bundle args = new Bundle();
        // The order id is stored under the key "type_id", which is the key initData reads back.
        args.putInt("type_id", order_Id);//自己需要填写的参数
        fragment.setArguments(args);
        return fragment;
    }

    private int ordId;
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_huigouok,container, false);
        TextView oderdetail=(TextView)view.findViewById(R.id.oderdetail);
        oderdetail.setOnClickListener(this);

        return view;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if(arguments !=null){
            // If there are no arguments or the key is absent, ordId stays 0 and the detail screen
            // is opened with 0.
            this.ordId=arguments.getInt("type_id",0);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.oderdetail:
                // finish() only schedules the activity to close. The detail screen is started
                // right after it, so this screen is replaced instead of staying underneath.
                getActivity().finish();
                Activities.startSingleWithTitleActivity(mContext,ordId,SingeFragmentWithTitleActivity.TYPE_ORDERDETAIL);
                break;
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }


}

package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellanex.paimai.R;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.view.base.BaseFragment;

public class LiveMainFragment extends BaseFragment {
    int paimaichang_id;
    int paimaichang_type;

    /**
     * max_price and increase_money go into the arguments, but initData never reads them.
     */
    public static LiveMainFragment newInstance(int id,int type,double max_price,double increase_money) {

        Bundle args = new Bundle();
        args.putInt("type_id",id);
        args.putInt("type_value",type);
        args.putDouble("max_price",max_price);
        args.putDouble("increase_money",increase_money);

        LiveMainFragment fragment = new LiveMainFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_livemain, container, false);
        return view;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // -1 when a key is absent. With no arguments at all, both fields stay 0 and 0 is
            // stored.
            paimaichang_id = bundle.getInt("type_id", -1);
            paimaichang_type = bundle.getInt("type_value", -1);
        }
        // Written on every initData, replacing whatever a previous screen stored.
        SPUtils.put("paimaichang_id",paimaichang_id);
        SPUtils.put("paimaichang_type",paimaichang_type);

    }
}

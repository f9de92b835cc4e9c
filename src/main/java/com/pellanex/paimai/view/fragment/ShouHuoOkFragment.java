/*
 * Shows the fragment_shok layout, whose oderdetail text finishes the hosting activity when tapped;
 * initData loads nothing.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.view.base.BaseFragment;

public class ShouHuoOkFragment extends BaseFragment implements View.OnClickListener {
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shok, container, false);
        TextView oderdetail = (TextView) view.findViewById(R.id.oderdetail);
        oderdetail.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the oderdetail view is registered here, so any other id falls through the switch
        // and does nothing.
        switch (v.getId()){
            case R.id.oderdetail:
                getActivity().finish();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

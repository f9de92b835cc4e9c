/*
 * Shows the fragment_thok layout and finishes the host activity when the oderdetail view is
 * tapped; initData does no work and onDestroyView only calls the base class.
 */
package com.pellanex.paimai.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.view.base.BaseFragment;

public class TuiHuanFragment extends BaseFragment implements View.OnClickListener{

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thok, container, false);

        TextView tv = view.findViewById(R.id.oderdetail);
        tv.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Only oderdetail is given this listener in initView, so any other id falls to default
            // and does nothing.
            case R.id.oderdetail:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}

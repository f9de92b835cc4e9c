/*
 * Shows a success screen after an order action, then sends the user on to the matching detail
 * screen. newInstance stores the order id under the key "stockType" and the valueType under
 * "valueType". initData reads both back and picks the headline and subtext. A click on the confirm
 * button opens a detail screen for that id and then finishes the host activity.
 */
package com.pellanex.paimai.view.fragment.orde;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;

public class OrderChengongFragment extends BaseFragment implements View.OnClickListener {

    private TextView confirmButton;
    private TextView toptext;
    private  TextView topsm;
     /**
      * Both stay 0 when no arguments were set, so the screen then behaves as valueType 0, the
      * purchase case.
      */
     int  orderId;
     int valueType;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_order_chengong, container, false
        );
        confirmButton = (TextView) view.findViewById(R.id.confirmation_gwu);
        confirmButton.setOnClickListener(this);
        toptext = (TextView) view.findViewById(R.id.toptext);
        topsm = (TextView) view.findViewById(R.id.topsm);

        return view;
    }
    public static OrderChengongFragment newInstance(int orderId, int valueType) {
        OrderChengongFragment fragment = new OrderChengongFragment();
        Bundle b =new Bundle();
        b.putInt("stockType",orderId);
        b.putInt("valueType",valueType);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            Bundle b = getArguments();
            orderId = b.getInt("stockType");
            valueType=b.getInt("valueType");
        }
        // Only 1, 0 and 4 change the texts; any other value leaves the layout's own text. 1 uses
        // consignment wording, 0 purchase wording and 4 payment wording, and 0 and 4 share one
        // subtext.
        if(valueType==1){
            toptext.setText("恭喜您，寄拍成功");
            topsm.setText("平台将会尽快安排场次，请关注我的寄拍信息。");
        }else if(valueType==0){
            toptext.setText("恭喜您，购买成功");
            topsm.setText("商家将会尽快安排发货，请买家保持手机通讯畅通。");
        }else if(valueType==4){
            toptext.setText("恭喜您，支付成功");
            topsm.setText("商家将会尽快安排发货，请买家保持手机通讯畅通。");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmation_gwu:
                // 1 opens the consignment detail screen, while 0 and 4 both open the order detail
                // screen; any other value opens nothing.
                if (valueType==1){
                    Activities.startSingleWithTitleActivity(mContext, orderId,SingeFragmentWithTitleActivity.TYPE_JIPAIDETAIL);
                }else if (valueType==0){
                    Activities.startSingleWithTitleActivity(mContext, orderId,SingeFragmentWithTitleActivity.TYPE_ORDERDETAIL);
                }else if (valueType==4){
                    Activities.startSingleWithTitleActivity(mContext, orderId,SingeFragmentWithTitleActivity.TYPE_ORDERDETAIL);
                }
                // The host activity closes on every confirm click, even when no detail screen was
                // started.
                getActivity().finish();

                break;
            default:
                break;
        }
    }
}

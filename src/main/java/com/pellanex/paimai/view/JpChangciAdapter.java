/*
 * Builds the rows of a ListView of auction sessions from a caller-supplied Sessions list, which
 * the adapter keeps by reference. getCount, getItem and getItemId guard against a null list.
 * getView inflates a fresh changci_item row on every call and fills its session label, status,
 * time and latest price. Tapping a row opens the goods screen for that session through Activities
 * when the session has a non-zero id.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Sessions;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.NumberToChineseUtil;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;

import java.util.List;

public class JpChangciAdapter extends BaseAdapter {

    private List<Sessions> mList;
    private Context mContext;
    private int goods_id;


    public JpChangciAdapter(Context context, List<Sessions> list, int goods_id) {
        this.mContext = context;
        this.mList = list;
        this.goods_id = goods_id;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root = View.inflate(mContext, R.layout.changci_item, null);
        TextView tv_jp_item_cc = root.findViewById(R.id.tv_jp_item_cc);
        // The label is one-based: position 0 gives i = 1, so the first of several rows reads "第" +
        // intToChinese(1) + "场：".
        int i = position + 1;
        // A single session is labelled "寄拍" instead of being numbered.
        if (mList.size() == 1) {
            tv_jp_item_cc.setText("寄拍");
        } else {
            tv_jp_item_cc.setText("第" + NumberToChineseUtil.intToChinese(i) + "场：");
        }
        TextView tv_jp_item_zt = root.findViewById(R.id.tv_jp_item_zt);
        tv_jp_item_zt.setText(mList.get(position).getStatus_name() + "");
        TextView tv_jp_item_time = root.findViewById(R.id.tv_jp_item_time);
        // An empty time string is shown as a dash instead.
        if (mList.get(position).getTimeStr().equals("")) {
            tv_jp_item_time.setText("——");
        } else {
            tv_jp_item_time.setText(mList.get(position).getTimeStr() + "");
        }

        TextView tv_jp_item_money = root.findViewById(R.id.tv_jp_item_money);
        // A last price of 0 hides the price line; any other value is shown after "最新出价：".
        if (mList.get(position).getLast_price() == 0) {
            tv_jp_item_money.setVisibility(View.GONE);
        } else {
            tv_jp_item_money.setVisibility(View.VISIBLE);
            tv_jp_item_money.setText("最新出价：" + mList.get(position).getLast_price());
        }
        LinearLayout ll_jipai_cc = root.findViewById(R.id.ll_jipai_cc);
        ll_jipai_cc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An id of 0 leaves the tap without effect; otherwise the id and type are passed
                // with TYPE_GOODS_A.
                if (mList.get(position).getId() != 0) {
                    Activities.startSingleWithTitleActivity(mContext, mList.get(position).getId(), mList.get(position).getType(), SingeFragmentWithTitleActivity.TYPE_GOODS_A);
                }
            }
        });
        return root;
    }

}

/*
 * Binds the user's bid records to RecyclerView rows inflated from wt_item. The adapter owns its
 * list, which starts empty, is filled only by addAllData and is emptied by clearData.
 * onBindViewHolder writes the image and labels and picks the status text and colour from the
 * record's status. It also sets a row click that starts a titled single-fragment activity through
 * Activities. That activity shows the order detail when the record has a positive order id and the
 * goods page otherwise.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.WtItem;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * My-bids rows: goods image, name, number, bid price, result and time. Status 1 is a won bid and
 * 2 a lost one (the same values as the screen's status filter). A row with an order opens that
 * order; any other row opens the goods.
 */
public class WtAdapter extends RecyclerView.Adapter<WtAdapter.ViewHolder> {

    /**
     * Owned by the adapter and never null, so getItemCount needs no null check.
     */
    private List<WtItem> mList = new ArrayList<>();
    private Context mContext;

    public WtAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends and redraws; clearData does not notify, so a reload goes clear-then-add.
     */
    public void addAllData(List<WtItem> list) {
        // list must not be null; its items are copied into mList by addAll, so later changes to
        // the caller's list are not seen here.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wt_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final WtItem item = mList.get(position);
        holder.wt_item_img.loadView(item.getGoods_img(), R.mipmap.gdzwf);
        holder.tv_wt_name.setText(item.getGoods_name());
        // The number and price get fixed label prefixes; the price is shown as the item gives it,
        // with no formatting.
        holder.tv_wt_sn.setText("商品编号：" + item.getGoods_sn());
        holder.tv_wt_price.setText("出价：¥" + item.getPrice());
        holder.tv_wt_time.setText(item.getCreate_time());
        // Every branch sets text and colour, so a recycled row keeps nothing from the last one.
        if (item.getStatus() == 1) {
            holder.tv_wt_status.setText("竞拍成功");
            holder.tv_wt_status.setTextColor(Color.parseColor("#4CAF7A"));
        } else if (item.getStatus() == 2) {
            holder.tv_wt_status.setText("竞拍失败");
            holder.tv_wt_status.setTextColor(Color.parseColor("#BBBBBB"));
        } else {
            // Any status other than 1 or 2, such as 0, reads as still bidding.
            holder.tv_wt_status.setText("竞拍中");
            holder.tv_wt_status.setTextColor(Color.parseColor("#333333"));
        }
        // A fresh listener on each bind keeps this row's item, so a recycled holder opens the
        // record it now shows.
        holder.ll_wt_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order id of 0 or below means no order, so the goods page opens instead; e.g.
                // order_id 57 opens order 57's detail.
                if (item.getOrder_id() > 0) {
                    Activities.startSingleWithTitleActivity(mContext, item.getOrder_id(), SingeFragmentWithTitleActivity.TYPE_ORDERDETAIL);
                } else {
                    // The goods path passes both the goods id and the goods type, while the order
                    // path passes only the order id.
                    Activities.startSingleWithTitleActivity(mContext, item.getGoods_id(), item.getGoods_type(), SingeFragmentWithTitleActivity.TYPE_GOODS_A);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }


    /**
     * Looks up the row's views once when the holder is created, so each bind only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrescoImageView wt_item_img;
        private TextView tv_wt_name, tv_wt_sn, tv_wt_price, tv_wt_status, tv_wt_time;
        private LinearLayout ll_wt_item;

        public ViewHolder(View itemView) {
            super(itemView);
            wt_item_img = (FrescoImageView) itemView.findViewById(R.id.wt_item_img);
            tv_wt_name = (TextView) itemView.findViewById(R.id.tv_wt_name);
            tv_wt_sn = (TextView) itemView.findViewById(R.id.tv_wt_sn);
            tv_wt_price = (TextView) itemView.findViewById(R.id.tv_wt_price);
            tv_wt_status = (TextView) itemView.findViewById(R.id.tv_wt_status);
            tv_wt_time = (TextView) itemView.findViewById(R.id.tv_wt_time);
            ll_wt_item = (LinearLayout) itemView.findViewById(R.id.ll_wt_item);
        }
    }
}

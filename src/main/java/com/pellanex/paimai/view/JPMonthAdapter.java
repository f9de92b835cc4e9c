/*
 * Shows one JPMonthBean per row with the month, an amount and a reward, and opens a per-month
 * screen when the row is tapped. addAllData appends and refreshes while clearData empties without
 * refreshing, so the two are used as a pair. The reward value decides both its displayed sign and
 * its color, and the first row hides its divider image.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.JPMonthBean;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class JPMonthAdapter extends RecyclerView.Adapter<JPMonthAdapter.ViewHolder> {


    private List<JPMonthBean> mList = new ArrayList<>();
    private Context mContext;

    public JPMonthAdapter(Context context) {
        mContext=context;;
    }
    /**
     * Appends; a null list would make ArrayList.addAll throw.
     */
    public void addAllData(List<JPMonthBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Does not notify, so rows stay visible until addAllData refreshes.
     */
    public void clearData(){
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jp_month_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tv_jpitem_month.setText(mList.get(position).getMonth());
        // Concatenation with an empty string hands setText a string built from the amount.
        holder.tv_jpitem_money.setText(""+mList.get(position).getAmount());
        // The reward is shown with a plus sign, so a reward of 3 reads as +3 and a reward of 0 as
        // +0.
        holder.tv_jpitem_num.setText("+"+ mList.get(position).getReward()+"");
        // Only the first row hides img_jpmonth_item; the else branch restores it on recycled
        // holders.
        if(position==0){
            holder.img_jpmonth_item.setVisibility(View.GONE);
        }else{
            holder.img_jpmonth_item.setVisibility(View.VISIBLE);
        }
        // A zero reward is greyed out; any other value, including a negative one, is shown in red.
        if(mList.get(position).getReward()==0){
            holder.tv_jpitem_num.setTextColor(Color.parseColor("#BBBBBB"));
        }else{
            holder.tv_jpitem_num.setTextColor(Color.parseColor("#da3c3c"));
        }
        holder.ll_jp_month.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The screen title is the month followed by the 竞拍总额 label, and the month id
                // selects the data for TYPE_KHMONEY.
                Activities.startSingleWithTitleActivity(mContext,mList.get(position).getMonth()+"竞拍总额",mList.get(position).getMonth_id(),SingeFragmentWithTitleActivity.TYPE_KHMONEY);
            }
        });


    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_jpitem_month,tv_jpitem_money,tv_jpitem_num;
        private ImageView img_jpmonth_item;
        private LinearLayout ll_jp_month;


        public ViewHolder(View itemView) {
            super(itemView);
           tv_jpitem_month= (TextView) itemView.findViewById(R.id.tv_jpitem_month);
            tv_jpitem_money= (TextView) itemView.findViewById(R.id.tv_jpitem_money);
            tv_jpitem_num= (TextView) itemView.findViewById(R.id.tv_jpitem_num);
            img_jpmonth_item= (ImageView) itemView.findViewById(R.id.img_jpmonth_item);
            ll_jp_month= (LinearLayout) itemView.findViewById(R.id.ll_jp_month);
        }


    }
}

/*
 * Shows wallet transaction records in a RecyclerView: name, time, a signed amount and a status
 * marker. Records are appended with addAllData, which notifies the view, and removed with
 * clearData, which does not. onBindViewHolder chooses what the status and amount views show. A row
 * tap shows a centred toast with the error message for status-2 records.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包流水  适配器
 */
public class LogsAdapter extends RecyclerView.Adapter<LogsAdapter.ViewHolder> {

    private Context mContext;
    private List<Logs> mList = new ArrayList<>();

    public LogsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAllData(List<Logs> mData) {
        mList.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * The view is only redrawn at a later notifyDataSetChanged, such as the one in addAllData.
     */
    public void clearData() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //  使用View一般除了常用的方法外，还有该方法，这个方法可以获取当前Item项的根布局实例
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.logs_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.logs_item_name.setText(mList.get(position).getName());
        holder.logs_item_time.setText(mList.get(position).getTime());
        // Status 0 shows the qb_tip_l icon, 1 shows neither icon nor message, and 2 shows the
        // error message; any other value sets neither view, so a recycled holder keeps the
        // visibility from its previous item.
        if (mList.get(position).getStatus()==0){
            holder.img_qb_tip.setBackgroundResource(R.mipmap.qb_tip_l);
            holder.img_qb_tip.setVisibility(View.VISIBLE);
            holder.msg.setVisibility(View.GONE);
        }else if (mList.get(position).getStatus()==1){
            holder.img_qb_tip.setVisibility(View.GONE);
            holder.msg.setVisibility(View.GONE);
        }else if (mList.get(position).getStatus()==2){
            holder.msg.setText(""+mList.get(position).getError_msg());
            holder.msg.setVisibility(View.VISIBLE);
            holder.img_qb_tip.setVisibility(View.GONE);
        }
        // The leading sign decides the colour: "+10.00" shows green, and anything else, such as
        // "-5.00", shows grey.
        if (mList.get(position).getValue().startsWith("+")) {
            holder.logs_item_money.setTextColor(Color.parseColor("#4CAF7A"));
        }else{
            holder.logs_item_money.setTextColor(Color.parseColor("#999999"));
        }
        holder.logs_item_money.setText(mList.get(position).getValue());
        holder.ll_qb_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 2 rows react to taps; the toast repeats the error message in the
                // middle of the screen.
                if (mList.get(position).getStatus()==2){
                    Toast toast = Toast.makeText(mContext,mList.get(position).getError_msg(),Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView logs_item_name;
        private TextView logs_item_time;
        private TextView logs_item_money;
        private TextView msg;
        private ImageView img_qb_tip;
        private LinearLayout ll_qb_item;

        public ViewHolder(View itemView) {
            super(itemView);
            msg = itemView.findViewById(R.id.msg);
            logs_item_name = itemView.findViewById(R.id.logs_item_name);
            logs_item_time = itemView.findViewById(R.id.logs_item_time);
            logs_item_money = itemView.findViewById(R.id.logs_item_money);
            img_qb_tip = itemView.findViewById(R.id.img_qb_tip);
            ll_qb_item = itemView.findViewById(R.id.ll_qb_item);
        }
    }
}

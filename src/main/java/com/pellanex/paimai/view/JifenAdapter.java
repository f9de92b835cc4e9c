/*
 * Shows JifenBean.Logs entries as rows of name, time and a change value, coloring the value by its
 * sign. The value is a string and the sign test looks only at its first character. addAllData
 * appends and refreshes, and clearData empties the list without notifying the RecyclerView.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.JifenBean;

import java.util.ArrayList;
import java.util.List;

public class JifenAdapter extends RecyclerView.Adapter<JifenAdapter.ViewHolder> {


    private List<JifenBean.Logs> mList = new ArrayList<>();
    private Context mContext;

    public JifenAdapter(Context context) {
        mContext=context;
    }
    /**
     * Appends, so repeated calls with the same page show its rows twice.
     */
    public void addAllData(List<JifenBean.Logs> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * No notify call here; the rows on screen update when addAllData next runs.
     */
    public void clearData(){
        mList.clear();
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jifen_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_jf_name.setText(mList.get(position).getName());
        holder.tv_jf_time.setText(mList.get(position).getTime());
        // A value such as -20 is colored blue, while 20 or +20 is colored orange, because only a
        // leading minus sign is checked.
        if(mList.get(position).getValue().startsWith("-")){
            holder.tv_jf_zj.setTextColor(Color.parseColor("#259EBE"));
        }else{
            holder.tv_jf_zj.setTextColor(Color.parseColor("#FF592E"));
        }
        holder.tv_jf_zj.setText(mList.get(position).getValue());

    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

       private TextView tv_jf_name,tv_jf_time,tv_jf_zj;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_jf_name= (TextView) itemView.findViewById(R.id.tv_jf_name);
            tv_jf_time= (TextView) itemView.findViewById(R.id.tv_jf_time);
            tv_jf_zj= (TextView) itemView.findViewById(R.id.tv_jf_zj);
        }


    }
}

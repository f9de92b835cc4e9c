/*
 * Shows a RecyclerView list of FansDetailBean entries, each row giving only a time and a money
 * amount. addAllData appends and refreshes, while clearData empties the list without a refresh.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.FansDetailBean;

import java.util.ArrayList;
import java.util.List;

public class FansDetailAdapter extends RecyclerView.Adapter<FansDetailAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Created empty in the constructor, so getItemCount is 0 before any data arrives.
     */
    private List<FansDetailBean> mList;

    public FansDetailAdapter(Context context) {
        mList = new ArrayList<>();
        mContext = context;
    }

    public void addAllData(List<FansDetailBean> list) {
        mList.addAll(list);
        this.notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.fansdetail_item, parent, false);
        ViewHolder vh = new ViewHolder(vi);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tv_fans_time.setText(mList.get(position).getTime());
        // Turning the money into text before setText keeps a numeric value from being read as a
        // string resource id.
        holder.tv_fssy_money.setText(mList.get(position).getMoney()+"");


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_fans_time, tv_fssy_money;

        /**
         * Finds both text views once, so each bind only sets their text.
         */
        public ViewHolder(View view) {
            super(view);
            tv_fans_time = (TextView) view.findViewById(R.id.tv_fans_time);
            tv_fssy_money = (TextView) view.findViewById(R.id.tv_fssy_money);
        }
    }
}

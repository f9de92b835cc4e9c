/*
 * Shows shop rows from GuanshopBean in a RecyclerView, each with a head image, a name and a fan
 * count, and opens that shop's home screen when the row is tapped. Callers feed data through
 * addAllData, which appends to the internal list and refreshes the view, and reset it with
 * clearData. onBindViewHolder reads only from that internal list, so what is shown is whatever has
 * been appended since the last clear.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.GuanshopBean;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class GuanshopAdapter extends RecyclerView.Adapter<GuanshopAdapter.ViewHolder> {


    /**
     * Starts empty and is owned by the adapter; only addAllData and clearData change it.
     */
    private List<GuanshopBean.Rows> mList = new ArrayList<>();
    private Context mContext;

    public GuanshopAdapter(Context context) {
        mContext=context;
    }
    /**
     * Appends rather than replaces, so successive pages pile up in order; ArrayList.addAll throws
     * on a null argument.
     */
    public void addAllData(List<GuanshopBean.Rows> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Does not notify the RecyclerView, so the old rows stay on screen until a later addAllData
     * triggers notifyDataSetChanged.
     */
    public void clearData(){
        mList.clear();
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.follow_dpitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The head URL is loaded with the dp_head drawable passed alongside it.
        holder.follow_dp_img.loadView(mList.get(position).getHead(),R.drawable.dp_head);
        holder.follow_dp_name.setText(mList.get(position).getName());
        // The fan count is appended to the label text, so a count of 12 reads as 粉丝12.
        holder.follow_dp_fans.setText("粉丝"+mList.get(position).getFans_count());
        holder.ll_dp_sc.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // position is the final parameter captured at bind time; the tap passes that row's
                // shop id with TYPE_SHOP_HOME to Activities.startSingleWithTitleActivity.
                Activities.startSingleWithTitleActivity(mContext,mList.get(position).getId(),SingeFragmentWithTitleActivity.TYPE_SHOP_HOME);
            }
        });


    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrescoImageView follow_dp_img;
        private TextView follow_dp_name,follow_dp_fans;
        private LinearLayout ll_dp_sc;


        public ViewHolder(View itemView) {
            super(itemView);
            follow_dp_img= (FrescoImageView) itemView.findViewById(R.id.follow_dp_img);
            follow_dp_name= (TextView) itemView.findViewById(R.id.follow_dp_name);
            follow_dp_fans= (TextView) itemView.findViewById(R.id.follow_dp_fans);
            ll_dp_sc= (LinearLayout) itemView.findViewById(R.id.ll_dp_sc);
        }


    }
}

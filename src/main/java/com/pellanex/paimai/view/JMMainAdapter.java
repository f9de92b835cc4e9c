/*
 * Shows JMItem entries in a RecyclerView, each with a shop head image, a goods image, the shop
 * name, a date and the goods title, and opens a detail screen when the row is tapped. Data arrives
 * through addAllData, which appends and refreshes, and clearData empties the list without
 * refreshing. The tap hands the entry's consign_sell_id to Activities.startSingleWithTitleActivity
 * together with TYPE_JMDetails.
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
import com.pellanex.paimai.bean.JMItem;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class JMMainAdapter extends RecyclerView.Adapter<JMMainAdapter.ViewHolder> {


    /**
     * Starts empty and is changed only through addAllData and clearData.
     */
    private List<JMItem> mList = new ArrayList<>();
    private Context mContext;

    public JMMainAdapter(Context context) {
        mContext=context;
    }
    /**
     * Appends to what is already shown, so each new page lands after the previous rows.
     */
    public void addAllData(List<JMItem> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Leaves the RecyclerView unnotified; the next addAllData call refreshes it.
     */
    public void clearData(){
        mList.clear();
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jmmain_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each image URL is loaded with its own drawable or mipmap resource passed alongside:
        // user_head for the shop, gdzwf for the goods.
        holder.jm_item_img.loadView(mList.get(position).getShop_head_img(),R.drawable.user_head);
        holder.fiv_jmsp_img.loadView(mList.get(position).getGoods_show_img(),R.mipmap.gdzwf);
        holder.tv_jmdp_name.setText(mList.get(position).getShop_name());
        holder.tv_jm_date.setText(mList.get(position).getDate());
        holder.tv_jmsp_name.setText(mList.get(position).getGoods_title());
        holder.ll_jmmain.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so the tap opens the entry that was
                // at that index then; the literal 5 is passed through as it stands.
                Activities.startSingleWithTitleActivity(mContext,mList.get(position).getConsign_sell_id(),5,SingeFragmentWithTitleActivity.TYPE_JMDetails);
            }
        });


    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrescoImageView jm_item_img,fiv_jmsp_img;
        private TextView tv_jmdp_name,tv_jm_date,tv_jmsp_name;
        private LinearLayout ll_jmmain;


        public ViewHolder(View itemView) {
            super(itemView);
            jm_item_img= (FrescoImageView) itemView.findViewById(R.id.jm_item_img);
            fiv_jmsp_img= (FrescoImageView) itemView.findViewById(R.id.fiv_jmsp_img);
            tv_jmdp_name= (TextView) itemView.findViewById(R.id.tv_jmdp_name);
            tv_jm_date= (TextView) itemView.findViewById(R.id.tv_jm_date);
            tv_jmsp_name= (TextView) itemView.findViewById(R.id.tv_jmsp_name);
            ll_jmmain= (LinearLayout) itemView.findViewById(R.id.ll_jmmain);
        }


    }
}

/*
 * Shows a list of JpItemBean records in a RecyclerView, one jipai_item row per record. Callers
 * append records with addAllData, which notifies the view, and empty the backing list with
 * clearData. onCreateViewHolder inflates a row, and the ViewHolder looks up its child views once.
 * onBindViewHolder then fills them from mList at the given position and wires the row click to
 * open a detail screen through Activities.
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
import com.pellanex.paimai.bean.JpItemBean;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class JipaiAdapter extends RecyclerView.Adapter<JipaiAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Backing list owned by the adapter; addAllData puts the caller's elements into it, so later
     * adds or removes on the caller's list do not show here.
     */
    private List<JpItemBean> mList = new ArrayList<>();

    private OnItemClickListener listener;

    public JipaiAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAllData(List<JpItemBean> mData) {
        mList.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Empties the rows without notifying; the RecyclerView only learns of it at the next
     * notifyDataSetChanged, such as the one addAllData makes.
     */
    public void clearData() {
        mList.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //  使用View一般除了常用的方法外，还有该方法，这个方法可以获取当前Item项的根布局实例
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jipai_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every field is set again on each bind because holders are recycled between positions;
        // the second argument of each loadView is a local drawable passed along with the image
        // URL.
        holder.jp_fimg.loadView(mList.get(position).getShop_head(), R.drawable.dp_head);
        holder.jp_sp_img.loadView(mList.get(position).getGoods_img(), R.mipmap.gdzwf);
        holder.tv_jp_dpmc.setText(mList.get(position).getShop_name());
        holder.tv_jp_dpzt.setText(mList.get(position).getStatus_name());
        holder.tv_jp_spms.setText(mList.get(position).getGoods_name());
        holder.tv_jp_createtime.setText(mList.get(position).getCreate_time());
        // The listener captures position at bind time and reads mList again on click, so the id
        // sent is whatever sits at that index when tapped.
        holder.ll_jipai_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activities.startSingleWithTitleActivity(mContext, mList.get(position).getId(), SingeFragmentWithTitleActivity.TYPE_JIPAIDETAIL);
            }
        });
        // Builds the button label from the count; for example, a count of 3 gives "去上拍(3次)".
        holder.tv_jp_qsp.setText("去上拍" + "(" + mList.get(position).getCount() + "次)");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private FrescoImageView jp_fimg;
        private FrescoImageView jp_sp_img;
        private TextView tv_jp_dpmc;
        private TextView tv_jp_dpzt;
        private TextView tv_jp_spms;
        private TextView tv_jp_createtime;
        private LinearLayout ll_jipai_item;
        private TextView tv_jp_qsp;

        public ViewHolder(View itemView) {
            super(itemView);
            jp_fimg = itemView.findViewById(R.id.jp_fimg);
            jp_sp_img = itemView.findViewById(R.id.jp_sp_img);
            tv_jp_dpmc = itemView.findViewById(R.id.tv_jp_dpmc);
            tv_jp_dpzt = itemView.findViewById(R.id.tv_jp_dpzt);
            tv_jp_spms = itemView.findViewById(R.id.tv_jp_spms);
            tv_jp_createtime = itemView.findViewById(R.id.tv_jp_createtime);
            ll_jipai_item = itemView.findViewById(R.id.ll_jipai_item);
            tv_jp_qsp = itemView.findViewById(R.id.tv_jp_qsp);
        }
    }


    public interface OnItemClickListener {
        void onClick(int position);
    }

}

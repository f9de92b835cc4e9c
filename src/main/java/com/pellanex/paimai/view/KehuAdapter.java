/*
 * Fills a RecyclerView with KehuBean entries, each kehunum_item row showing an avatar, nickname
 * and focus time. Data arrives through addAllData, which appends and notifies. clearData empties
 * the list without notifying. The ViewHolder caches the four child views, so onBindViewHolder only
 * sets content.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.KehuBean;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class KehuAdapter extends RecyclerView.Adapter<KehuAdapter.ViewHolder> {

    private Context mContext;
    private List<KehuBean> mList = new ArrayList<>();

    public KehuAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAllData(List<KehuBean> mData) {
        mList.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * The RecyclerView is not told of this change until a later notifyDataSetChanged, such as the
     * one in addAllData.
     */
    public void clearData() {
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //  使用View一般除了常用的方法外，还有该方法，这个方法可以获取当前Item项的根布局实例
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kehunum_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.kehu_item_img.loadView(mList.get(position).getHead_img(), R.drawable.user_head);
        holder.tv_kehu_name.setText(mList.get(position).getNickname());
        holder.tv_kehu_time.setText(mList.get(position).getFocus_time());

        // The tip image is hidden only on the first row and shown on every other row; both
        // branches set visibility, so a recycled holder never keeps the state from its earlier
        // position.
        if (position == 0) {
            holder.img_kehu_tips.setVisibility(View.GONE);
        } else {
            holder.img_kehu_tips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private FrescoImageView kehu_item_img;
        private TextView tv_kehu_name;
        private TextView tv_kehu_time;
        private ImageView img_kehu_tips;

        public ViewHolder(View itemView) {
            super(itemView);
            kehu_item_img = itemView.findViewById(R.id.kehu_item_img);
            tv_kehu_name = itemView.findViewById(R.id.tv_kehu_name);
            tv_kehu_time = itemView.findViewById(R.id.tv_kehu_time);
            img_kehu_tips = itemView.findViewById(R.id.img_kehu_tips);
        }
    }
}

/*
 * Lists JPBean records in a RecyclerView showing a head image, nickname, time and deal money,
 * without any tap handling. Data is appended through addAllData, which refreshes the view, and
 * removed through clearData, which does not. The first row hides the img_kehu_tips image and the
 * rest show it.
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
import com.pellanex.paimai.bean.JPBean;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

public class JPNumAdapter extends RecyclerView.Adapter<JPNumAdapter.ViewHolder> {


    private List<JPBean> mList = new ArrayList<>();
    private Context mContext;

    public JPNumAdapter(Context context) {
        mContext=context;;
    }
    /**
     * Appends to the existing rows, then refreshes the whole list.
     */
    public void addAllData(List<JPBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Only empties the list; the RecyclerView is not told until the next addAllData.
     */
    public void clearData(){
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.jpnum_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The head image URL is loaded with user_head passed alongside it.
        holder.kehu_item_img.loadView(mList.get(position).getHead_img(),R.drawable.user_head);
        holder.tv_kehu_name.setText(mList.get(position).getNickname());
        holder.tv_kehu_time.setText(mList.get(position).getDatetime());
        // Concatenation with an empty string passes the deal money to setText as text.
        holder.tv_jpnum_money.setText(""+mList.get(position).getDeal_money());
        // Both branches set visibility because holders are reused across positions.
        if(position==0){
            holder.img_kehu_tips.setVisibility(View.GONE);
        }else{
            holder.img_kehu_tips.setVisibility(View.VISIBLE);
        }



    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrescoImageView kehu_item_img;
        private TextView tv_kehu_name,tv_kehu_time,tv_jpnum_money;
        private ImageView img_kehu_tips;


        public ViewHolder(View itemView) {
            super(itemView);
            // The field names differ from the jpnum ids they are bound to; each field still takes
            // the matching view.
            kehu_item_img= (FrescoImageView) itemView.findViewById(R.id.jpnum_item_img);
           tv_kehu_name= (TextView) itemView.findViewById(R.id.tv_jpnum_name);
            tv_kehu_time= (TextView) itemView.findViewById(R.id.tv_jpnum_time);
            tv_jpnum_money= (TextView) itemView.findViewById(R.id.tv_jpnum_money);
            img_kehu_tips= (ImageView) itemView.findViewById(R.id.img_kehu_tips);

        }


    }
}

/*
 * Shows AType categories as selectable text rows. Entries with isChick true get the
 * shape_4caf7a_13 background and white text, and the others get a light grey background and dark
 * text. A tap goes to the OnSelectorListener with the row view and its position. The adapter never
 * changes the selection itself, so the listener has to update the items and refresh the list.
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
import com.pellanex.paimai.bean.AType;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {
    private Context mContext;
    private List<AType> listinfos;

    public ShopAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list without refreshing, so notifyDataSetChanged must follow. It must also run
     * before the list is first laid out, because getItemCount reads listinfos without a null
     * check.
     */
    public void setData(List<AType> listinfo) {
        this.listinfos = listinfo;
    }


    @Override
    public ShopAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, so that context has to
        // be non-null.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_layout, parent, false);
        return new ShopAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ShopAdapter.ViewHolder holder, final int position) {
        // The row view's id is set to its position, so the listener can also read the position
        // from the view it receives.
        holder.itemView.setId(position);
        AType bean = listinfos.get(position);
        holder.text_content.setText(bean.getName());
        if (bean.isChick()) {
            holder.itemView.setBackgroundResource(R.drawable.shape_4caf7a_13);
            holder.text_content.setTextColor(Color.parseColor("#ffffff"));

        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#F6F6F6"));
            holder.text_content.setTextColor(Color.parseColor("#333333"));

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, and the listener has to be set before
                // any tap.
                mSelectorListener.onSelect(v, position);
            }
        });

    }

    private OnSelectorListener mSelectorListener;

    public void setOnSelectorListener(OnSelectorListener l) {
        this.mSelectorListener = l;
    }

    public interface OnSelectorListener {
        void onSelect(View view, int position);
    }

    @Override
    public int getItemCount() {
        return listinfos.size() == 0 ? 0 : listinfos.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text_content;


        public ViewHolder(View itemView) {
            super(itemView);
            text_content = (TextView) itemView.findViewById(R.id.text);

        }
    }

}

/*
 * Shows a list of AType shops as RecyclerView rows. Callers fill the list with clearData and
 * addAllData, and getItemCount reports its size. onBindViewHolder reads the item at the bound
 * position to set the head image and name, and gives the row's grid a fresh adapter over that
 * shop's children. It also sets a row click that passes the shop id to
 * Activities.startSingleWithTitleActivity with TYPE_SHOP_HOME. Each ViewHolder finds its four
 * views once, when its row is inflated, so binding only sets values.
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
import com.pellanex.paimai.bean.AType;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.MyGridView;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop rows: head image and name, with the shop's goods (AType.getChilds) in a grid under them.
 * Tapping the head row opens the shop's home page; tapping a goods cell opens that goods.
 */
public class ShopRecyclerViewAdapter extends RecyclerView.Adapter<ShopRecyclerViewAdapter.ViewHolder> {

    /**
     * The adapter owns this list: addAllData copies the caller's elements in rather than keeping
     * the caller's list.
     */
    private List<AType> mList = new ArrayList<>();
    private Context mContext;

    public ShopRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends and redraws; clearData does not notify, so a reload goes clear-then-add.
     */
    public void addAllData(List<AType> list) {
        // A null list throws NullPointerException here, before any redraw.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        // Nothing is redrawn until the next notify, which addAllData sends.
        mList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView attach the row itself while the row still gets
        // layout params from the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.shop_item_head.loadView(mList.get(position).getHead(), R.drawable.dp_head);
        holder.tv_shop_item_name.setText(mList.get(position).getName());
        // Each row gets its own grid adapter over this shop's goods.
        holder.gv_shop_item.setAdapter(new ShopGridViewAdapter(mContext, mList.get(position).getChilds()));
        holder.ll_shop_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id comes from the item at the position captured when the row was bound, read
                // at the moment of the click.
                Activities.startSingleWithTitleActivity(mContext, mList.get(position).getId(), SingeFragmentWithTitleActivity.TYPE_SHOP_HOME);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private FrescoImageView shop_item_head;
        private TextView tv_shop_item_name;
        private MyGridView gv_shop_item;
        private LinearLayout ll_shop_item;

        public ViewHolder(View itemView) {
            super(itemView);
            shop_item_head = (FrescoImageView) itemView.findViewById(R.id.shop_item_head);
            tv_shop_item_name = (TextView) itemView.findViewById(R.id.tv_shop_item_name);
            gv_shop_item = (MyGridView) itemView.findViewById(R.id.gv_shop_item);
            ll_shop_item = (LinearLayout) itemView.findViewById(R.id.ll_shop_item);
        }
    }
}

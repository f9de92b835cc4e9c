/*
 * Binds the saved delivery addresses to a list, reusing each inflated row through a ViewHolder
 * kept in the row's tag. getView fills the name, phone and address from the row at that position
 * and shows the default mark only for rows flagged default. It also puts one shared click listener
 * on the row and on its two labels. A tap reaches the SubClickListener set through
 * setsubClickListener, if there is one.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.ShuoHuoBean;

import java.util.List;

/**
 * Saved-address rows: name, phone, address and a default mark. The row itself and its 编辑 and
 * 删除 labels report the tapped view and the row position to the SubClickListener, which tells
 * them apart by view id.
 */
public class ShouHuolistBAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list itself, so changes to it show after notifyDataSetChanged; a null
     * list gives no rows through getCount.
     */
    private List<ShuoHuoBean.Rows> mList;
    private LayoutInflater inflater;
    /**
     * Null until setsubClickListener is called; taps before then are dropped by the null check in
     * the row listener.
     */
    private SubClickListener subClickListener;

    public ShouHuolistBAdapter(Context context, List<ShuoHuoBean.Rows> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Can be set or replaced after rows are on screen, because each row listener reads this field
     * at tap time rather than keeping its own copy.
     */
    public void setsubClickListener(SubClickListener subClickListener) {
        this.subClickListener = subClickListener;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, e.g. the third row has id 2 whatever address it holds.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row brings its holder
        // back through the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shouhuo_item, parent, false);
            holder.ll_sh_main = (LinearLayout) convertView.findViewById(R.id.ll_sh_main);
            holder.tv_sh_item_name = (TextView) convertView.findViewById(R.id.tv_sh_item_name);
            holder.tv_sh_item_phone = (TextView) convertView.findViewById(R.id.tv_sh_item_phone);
            holder.tv_sh_item_address = (TextView) convertView.findViewById(R.id.tv_sh_item_address);
            holder.tv_sh_item_default = (TextView) convertView.findViewById(R.id.tv_sh_item_default);
            holder.tv_shdz_bj = (TextView) convertView.findViewById(R.id.tv_shdz_bj);
            holder.tv_shdz_sc = (TextView) convertView.findViewById(R.id.tv_shdz_sc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShuoHuoBean.Rows rows = mList.get(position);
        holder.tv_sh_item_name.setText(rows.getRealname());
        holder.tv_sh_item_phone.setText(rows.getTelephone());
        holder.tv_sh_item_address.setText(rows.getAddress());
        // Both branches set visibility because rows are recycled.
        if (rows.getIs_default()) {
            holder.tv_sh_item_default.setVisibility(View.VISIBLE);
        } else {
            holder.tv_sh_item_default.setVisibility(View.GONE);
        }
        // A new listener is built on each bind so that it carries this row's position; e.g. a view
        // first bound at position 0 and now rebound at 5 reports 5.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subClickListener != null) {
                    subClickListener.OntopicClickListener(v, position);
                }
            }
        };
        holder.ll_sh_main.setOnClickListener(clickListener);
        holder.tv_shdz_bj.setOnClickListener(clickListener);
        holder.tv_shdz_sc.setOnClickListener(clickListener);
        return convertView;
    }

    public interface SubClickListener {
        /**
         * child is the tapped view (the row, the edit label or the delete label), and position is
         * its row's adapter position.
         */
        void OntopicClickListener(View child, int position);
    }

    public class ViewHolder {
        private LinearLayout ll_sh_main;
        private TextView tv_sh_item_name, tv_sh_item_phone, tv_sh_item_address, tv_sh_item_default;
        private TextView tv_shdz_bj, tv_shdz_sc;
    }
}

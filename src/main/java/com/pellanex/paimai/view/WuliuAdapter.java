/*
 * Binds logistics trace entries to list rows, reusing inflated rows through a ViewHolder stored in
 * each view's tag. Each row shows an entry's content and time. Colours depend only on the row's
 * position: position 0 gets the highlight colour for both texts, and every other row gets the
 * normal text colours.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.WuliuBean;

import java.util.List;

/**
 * Logistics trace rows (content and time). The first row is the latest step and is highlighted.
 */
public class WuliuAdapter extends BaseAdapter {

    /**
     * Held by reference from the caller, and shown in the given order; a null list shows no rows
     * through getCount.
     */
    private List<WuliuBean.Logs> mList;
    private Context mContext;
    private LayoutInflater inflater;

    public WuliuAdapter(Context context, List<WuliuBean.Logs> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.wuliu_item, parent, false);
            holder.tv_wuliu_content = (TextView) convertView.findViewById(R.id.tv_wuliu_content);
            holder.tv_wuliu_time = (TextView) convertView.findViewById(R.id.tv_wuliu_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_wuliu_content.setText(mList.get(position).getContent());
        holder.tv_wuliu_time.setText(mList.get(position).getTime());
        // Both branches set the colours because rows are recycled.
        if (position == 0) {
            // Position 0 is simply the first entry as given, so the caller's list must be
            // newest-first for the highlight to mark the latest step.
            holder.tv_wuliu_content.setTextColor(Color.parseColor("#4CAF7A"));
            holder.tv_wuliu_time.setTextColor(Color.parseColor("#4CAF7A"));
        } else {
            holder.tv_wuliu_content.setTextColor(Color.parseColor("#333333"));
            holder.tv_wuliu_time.setTextColor(Color.parseColor("#999999"));
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView tv_wuliu_content, tv_wuliu_time;
    }
}

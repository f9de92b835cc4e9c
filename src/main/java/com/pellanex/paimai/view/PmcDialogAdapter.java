/*
 * Lists TvBean items as rows that show each item's title and value text.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.TvBean;

import java.util.List;

public class PmcDialogAdapter extends BaseAdapter {

    private List<TvBean> mList;
    private Context mContext;

    public PmcDialogAdapter(Context context, List<TvBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps getView, whose list reads are unchecked, from
        // being asked for rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no earlier row's
        // text can carry over.
        View v = View.inflate(mContext, R.layout.paylist_item_item, null);
        TextView title = (TextView) v.findViewById(R.id.paylistitem_title);
        title.setText(mList.get(position).getTitle());
        TextView content = (TextView) v.findViewById(R.id.paylistitem_content);
        content.setText(mList.get(position).getValue());
        return v;
    }
}

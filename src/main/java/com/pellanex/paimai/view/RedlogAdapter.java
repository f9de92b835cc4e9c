/*
 * Lists RedlogItemBean entries as rows showing each entry's avatar, nick name and amount.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.RedlogItemBean;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.List;

public class RedlogAdapter extends BaseAdapter {

    private List<RedlogItemBean> mList;
    private Context mContext;

    public RedlogAdapter(Context context, List<RedlogItemBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView, whose list reads are unchecked, is not asked
        // for rows.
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
        // Every call inflates a fresh row and ignores convertView, so each avatar load starts on a
        // new view and no earlier row's text or image carries over.
        View v = View.inflate(mContext, R.layout.redlog_item, null);
        FrescoImageView avatar = (FrescoImageView) v.findViewById(R.id.redlog_item_avatar_iv);
        avatar.loadView(mList.get(position).getAvatar(), R.drawable.user_head);
        TextView name = (TextView) v.findViewById(R.id.tv_redlog_item_name);
        name.setText(mList.get(position).getNick_name());
        TextView amount = (TextView) v.findViewById(R.id.tv_redlog_item_amount);
        amount.setText(mList.get(position).getAmount());
        return v;
    }
}

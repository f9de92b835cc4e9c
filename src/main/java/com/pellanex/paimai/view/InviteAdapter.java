/*
 * Lists invitation titles as numbered rows, the number being the row's position plus one. Every
 * getView call inflates a fresh row and ignores the recycled view.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellanex.paimai.R;

import java.util.List;

public class InviteAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public InviteAdapter(Context context, List<String> list) {
        mContext=context;
        mList=list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, and getItem and getItemId guard the same way.
        return mList!=null?mList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return mList!=null?mList.get(position):null;
    }
    @Override
    public long getItemId(int position) {
        return mList!=null?position:0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is overwritten, so no row is ever reused.
        convertView=View.inflate(mContext,R.layout.invite_item, null);
        TextView tv_invite_title = (TextView) convertView.findViewById(R.id.tv_invite_title);
        tv_invite_title.setText(mList.get(position));
        TextView tv_invite_num = (TextView) convertView.findViewById(R.id.tv_invite_num);
        // Positions are zero-based, so the first title is labelled 1 and the fourth 4.
        tv_invite_num.setText((position+1)+"");

        return convertView;
    }
}

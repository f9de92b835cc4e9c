/*
 * Renders Limits entries as underlined titles in a ListView, inflating a new limits_item row on
 * each getView call. The list is held by reference, and a null list yields zero rows. Row taps are
 * passed on by index to an optional OnItemClickListener.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Limits;

import java.util.List;

public class LimitsAdapter extends BaseAdapter {
    private Context mContext;
    private List<Limits> mList;
    private OnItemClickListener listener;

    private int mPosition;

    public LimitsAdapter(Context context, List<Limits> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View root = View.inflate(mContext, R.layout.limits_item, null);
        TextView tv_limits = root.findViewById(R.id.tv_limits);
        // setFlags replaces all paint flags with the underline flag alone, rather than adding it
        // to the flags already set.
        tv_limits.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_limits.setText(mList.get(position).getTitle());
        RelativeLayout rl_limits = root.findViewById(R.id.rl_limits);
        rl_limits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, the tap is ignored.
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        return root;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public interface OnItemClickListener {
        void onClick(int position);

    }
}

/*
 * Lists FenleiBean names in a ListView and colours the row at mPosition with the highlight colour
 * and every other row grey. The caller supplies the list in the constructor, moves the highlight
 * with setmPosition and then refreshes the adapter. Row taps report the position to the registered
 * OnItemClickListener.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.FenleiBean;

import java.util.List;

public class FenleiAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The value -1 matches no row, so nothing is highlighted until setmPosition is called.
     */
    private int mPosition = -1;
    private List<FenleiBean> items;

    public FenleiAdapter(Context context, List<FenleiBean> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder h = null;

        // A new row and holder are built only when there is no view to recycle; otherwise the
        // holder saved in the tag returns the child views.
        if (view == null) {
            h = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_fenlei_jfsc, null);
            h.tv_item_jfsc = (TextView) view.findViewById(R.id.tv_item_jfsc);
            h.rl_item_jfsc = (RelativeLayout) view.findViewById(R.id.rl_item_jfsc);

            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }

        h.tv_item_jfsc.setText(items.get(position).getName());

        // The listener is set again on every bind, so a click reports this bind's position rather
        // than the one the recycled row first showed.
        h.rl_item_jfsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        // Both branches set the colour, so a recycled row that was highlighted turns grey again
        // when it shows another item.
        if (position == getmPosition()) {
            h.tv_item_jfsc.setTextColor(Color.parseColor("#4CAF7A"));
        } else
            h.tv_item_jfsc.setTextColor(Color.parseColor("#666666"));


        return view;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    class ViewHolder {
        private TextView tv_item_jfsc;
        private RelativeLayout rl_item_jfsc;
    }

}

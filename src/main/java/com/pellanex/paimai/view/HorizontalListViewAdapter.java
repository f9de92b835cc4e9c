/*
 * Renders AType entries as a horizontal strip of text labels, each with an image shown only when
 * the entry's isChick flag is set. Two separate markers exist: selectIndex, set from outside,
 * drives the view's selected state, while each entry's own isChick flag drives the text color and
 * image visibility. Recycled views carry a ViewHolder in their tag so lookups happen once per
 * inflated view.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.AType;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter {
    private final Context context;
    private LayoutInflater mInflater;
    private final List<AType> strings;
    /**
     * -1 matches no position, so nothing starts selected.
     */
    private int selectIndex = -1;

    public HorizontalListViewAdapter(Context context, List<AType> strings) {
        this.context = context;
        this.strings = strings;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout params from item_h_list are not
            // applied against the strip.
            convertView =mInflater.inflate(R.layout.item_h_list, null);
            holder.mMonth = (TextView) convertView.findViewById(R.id.text);
            holder.img= (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();


        }
        // Both branches set the state because a recycled view keeps whatever selected state it had
        // for its previous position.
        if (position == selectIndex) {
            convertView.setSelected(true);
        } else {
            convertView.setSelected(false);
        }

        AType s = strings.get(position);
        String name=s.getName();
        holder.mMonth.setText(name);
        // A flagged entry gets the green text and visible image; every other entry is reset to
        // grey text and a hidden image, again because views are reused.
        if(s.isChick()){
            holder.mMonth.setTextColor(Color.parseColor("#4CAF7A"));
            holder.img.setVisibility(View.VISIBLE);
        }else{
            holder.mMonth.setTextColor(Color.parseColor("#666666"));
            holder.img.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AType entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Only stores the index; the change appears when the list next calls getView.
     */
    public void setSelectIndex(int i) {
        selectIndex = i;
    }

    private static class ViewHolder {
        private TextView mMonth;
       private ImageView img;
    }
}
